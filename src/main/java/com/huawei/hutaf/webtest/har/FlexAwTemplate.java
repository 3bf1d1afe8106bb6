package com.huawei.hutaf.webtest.har;

/**
 * Source template of a script made from a HAR capture; createHarAw fills in ${package},
 * ${className} and ${content} by plain string replacement.
 */
public final class FlexAwTemplate {
	public static String getTemplate() {
		StringBuffer sb = new StringBuffer();
		sb.append("package ${package};\n");
		sb.append("\n");
		sb.append("import com.huawei.hutaf.webtest.har.FlexAssert;\n");
		sb.append("import com.huawei.hutaf.webtest.har.FlexSocketClient;\n");
		sb.append("import org.testng.annotations.Test;\n");
		sb.append("\n");
		sb.append("public class ${className} {\n");
		sb.append("    @Test\n");
		sb.append("    public void run() {\n");
		sb.append("        FlexSocketClient client = new FlexSocketClient();\n");
		// The content declares rsp with its first call.
		sb.append("${content}");
		sb.append("    }\n");
		sb.append("}\n");
		return sb.toString();
	}
}
