import com.huawei.hutaf.webtest.mapinstance.DataExtractor;
import com.huawei.hutaf.webtest.mapinstance.GenAbstractPageField;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The IDE's part of the demo: generates a page bean for each map under src/map and the
 * actionWords.AbstractPageField the beans use. Run from the demo folder with the framework jar on
 * the class path: java -cp "lib/*" tools/GenerateBeans.java
 */
public class GenerateBeans {
    public static void main(String[] args) throws Exception {
        for (String map : DataExtractor.getAllXmlFile("src/map")) {
            String source = DataExtractor.dataExtract(map);
            if (source.isEmpty()) {
                throw new IllegalStateException("no bean generated for " + map);
            }
            write("src/beans/" + DataExtractor.javaName, source);
        }
        write("src/actionWords/" + GenAbstractPageField.ABSTRACT_ACTION_FILENAME, GenAbstractPageField.getHead()
            + GenAbstractPageField.getSelectMethod() + GenAbstractPageField.getEnd());
    }

    private static void write(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("generated " + path);
    }
}
