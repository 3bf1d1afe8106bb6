/*
 * Builds an HTML report of test steps in webtestlog.html, inside the run log folder that
 * LoggerFactory.regedit sets. The first write to a file path in this JVM lays down an empty page
 * whose table body has the id log1. Each call then parses the whole file with jsoup, appends one
 * row and writes the document back. Rows carry the static counters: number restarts for each file
 * and is shown, while totalNumber keeps growing and supplies element ids and row colours.
 * getExceptionStack formats an exception into text that can serve as a failure reason.
 */
package com.huawei.hutaf.webtest.loghelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

public class HtmlLog {
    /**
     * number restarts per log file through initNumber. totalNumber is never reset, so it keeps the
     * element ids unique.
     */
    private static int number = 0;
    // 记录总调用次数
    private static int totalNumber = 0;
    // The log file whose table this JVM laid down last.
    private static String laidPath = null;
    /**
     * These are the result codes write compares against; any other value produces a row with no
     * result cell.
     */
    public static final String SUCC = "0";
    public static final String FAIL = "1";

    // 记录html文件名
    private static final String FILE_NAME = "webtestlog.html";

    /**
     * <p>
     * Description: 将记录html的记录序号初始化
     * </p>
     */
    public static void initNumber() {
        number = 0;
    }

    /**
     * <p>
     * Description: 对结果打印注入 html文件中
     * </p>
     * 
     * @param stepInfo
     *            步骤信息
     * @param result
     *            步骤结果
     * @param failReason
     *            步骤失败的错误信息
     */
    public static void write(String stepInfo, String result,
        String failReason) {
        // FILE_NAME is appended directly, so the run log path must end with a separator, as
        // regedit builds it.
        String path = LoggerUtil.getRunLogPath();
        String htmllog = path + FILE_NAME;
        File file = new File(htmllog);
        // A creation failure is only logged; the page write below still tries to open the file.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                ExcuteLogger.getInstance()
                    .error("failed creating file " + file.getPath());
            }
        }
        // The first write to each log file in this JVM truncates it, lays down an empty table and
        // restarts the numbering. Later calls for the same file, a retried case's too, add rows.
        if (!htmllog.equals(laidPath)) {
            laidPath = htmllog;
            initNumber();
            // 重新初始化
            try {
                // UTF-8, as the page declares and as the rows below parse it.
                Writer writer = new OutputStreamWriter(new FileOutputStream(htmllog), "UTF-8");
                // The script functions look up elements by id: clickReason toggles the hidden row
                // number_N and getShow shows or hides the tooltip paragraph show_N, which are the
                // ids each failing row is given.
                String pageStart = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
                    + "<html>" + "<head>"
                    + "<style type=\"text/css\">*{margin: 0;font-size:13px;font-family:'Microsoft YaHei'}"
                    + "table tr td{ border-left:#e9e9e4 solid 1px;border-bottom:#e9e9e4 solid 1px;text-align:left; line-height:24px;}"
                    + "table th{font-family:'Microsoft YaHei';color:#6B6B6B;font-size:13px;text-align:center;}"
                    + ".help-tip{position:relative;cursor:default;}"
                    + ".help-tip p {display:none;text-align:left;background-color:#3FDAE7;padding:10px;width:150px;position:absolute;border-radius:3px;top:20px;right:0px;color:#FFFFFF;font-size:13px;line-height:1.4;word-break:break-all;z-index:999}"
                    + "</style>"
                    + "<script type=\"text/javascript\">"
                    + "function clickReason(number){"
                    + "\tvar reasonBlock=document.getElementById(\"number_\"+number);"
                    + "\tif(reasonBlock.style.display == \"none\"){" + "\t\treasonBlock.style.display = \"\";"
                    + "\t}else{" + "reasonBlock.style.display = \"none\";" + "}" + "}"
                    + "function getShow(id,state){" + "var showP = document.getElementById(\"show_\"+id);"
                    + "if(state == 1 ){" + "\tshowP.style.display=\"block\";" + "}else{"
                    + "showP.style.display=\"none\";" + "}}" + "</script>" + "<title>htmlLog</title>" + "</head>"
                    + "<body>"
                    + "<div>"
                    + "<table  border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">"
                    + "<thead>"
                    + "<tr bgcolor=\"#e9e9e4\" style=\"text-align: center;\">"
                    + "<th>No</th>"
                    + "<th>time</th>"
                    + "<th>StepInfo</th>"
                    + "<th>Result</th>"
                    + "</tr>"
                    + "</thead>" + "<tbody id='log1'>";
                // pageStart leaves the tbody with id log1 open and this closes it. Rows are later
                // appended inside that element.
                String pageEnd = "</tbody>" + "</table>" + "</div>" + "</body>" + "</html>";
                // FileOutputStream without append replaces any earlier content, so a rerun starts
                // with an empty table.
                writer.write(pageStart + pageEnd);
                writer.close();
            } catch (IOException e) {
                // On failure the file keeps whatever it held; if it has no log1 element, the row
                // is dropped further down.
                ExcuteLogger.getInstance().error("clear file " + file.getPath());
            }
        }
        // Both counters rise before the row is built, so the first row of a file is numbered 1.
        number++;
        totalNumber++;
        try {
            // The whole file is parsed again on every call, so each write costs time in proportion
            // to the rows already present.
            Document doc = Jsoup.parse(file, "UTF-8", "");
            org.jsoup.nodes.Element ele = doc.getElementById("log1");
            String step = "";
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Index 2 skips the getStackTrace and write frames. Frames run from the direct caller
            // outwards, skipping the htmlaw package and stopping at the listener or retry
            // analyzer. So a test testLogin that calls helper clickOk, which calls write with
            // stepInfo open, yields clickOk.testLogin.open.
            for (int i = 2; i < stackTrace.length; i++) {
                String methodName = stackTrace[i].getMethodName();
                if (stackTrace[i].getClassName().contains("com.huawei.hutaf.webtest.htmlaw.")) {
                    continue;
                }
                if (stackTrace[i].getClassName()
                    .contains("com.huawei.hutaf.webtest.scriptmodule.WebTestListener")
                    || stackTrace[i].getClassName()
                    .contains("com.huawei.hutaf.webtest.scriptmodule.TestRetryAnalyzer")) {
                    break;
                }
                // Stops at the reflective invoke frame (sun.reflect or jdk.internal.reflect), so the
                // test method it called is the last name included.
                if (stackTrace[i].getMethodName().contains("invoke")
                    && stackTrace[i].getClassName().endsWith(".NativeMethodAccessorImpl")) {
                    break;
                }
                if (step.isEmpty()) {
                    step = methodName;
                } else {
                    step += "." + methodName;
                }
            }
            // With no qualifying frame, the step text is stepInfo alone.
            if (step.isEmpty()) {
                step = stepInfo;
            } else {
                step += "." + stepInfo;
            }

            Date date = new Date();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String time = format.format(date);

            String row = "";
            // Row colour alternates on totalNumber, not number, so it keeps alternating across
            // files: even totals are white and odd ones green.
            if ((totalNumber % 2) == 0) {
                row = "<tr bgcolor=\"#FFFFFF\">";
            } else {
                row = "<tr bgcolor=\"#B2FFC4\">";
            }
            row += "<td style=\"text-align: center;width:5%;\">"
                + number
                + "</td>"
                + "<td  style=\"width:25%;text-align:center\">"
                + time
                + "</td>"
                + "<td>"
                + step
                + "</td>";
            // A failing row shows a red cross whose hover tooltip and click-toggled extra row both
            // carry the escaped reason; a null reason shows as null. The z-index of 999 minus
            // totalNumber puts earlier tooltips above later rows, so the third call gets 996.
            if (FAIL.equals(result)) {
                row += "<td style=\"text-align: center;width:5%;\"><div class=\"help-tip\""
                    + "onmouseover=\"getShow("
                    + totalNumber
                    + ",1)\" onmouseleave=\"getShow("
                    + totalNumber
                    + ",0)\" style=\"z-index:"
                    + (999 - totalNumber)
                    + ";\">"
                    + "<a style=\"cursor:pointer;font-size:15px;color:red;text-decoration:underline;\" onclick=\"clickReason("
                    + totalNumber
                    + ")\">&times;</a>"
                    + "<p id=\"show_"
                    + totalNumber
                    + "\">"
                    + Entities.escape(String.valueOf(failReason))
                    + "</p>" + "</div></td></tr>";
                row += "<tr id ='number_"
                    + totalNumber
                    + "' style=\"display:none\" bgcolor=\"#F9FDC6\" >"
                    + "<td colspan=\"4\" style=\"color:red;text-align:center;\">"
                    + Entities.escape(String.valueOf(failReason))
                    + "</td>"
                    + "</tr>";
            } else if (SUCC.equals(result)) {
                row += "<td style=\"text-align: center;width:5%;\"><a style=\"cursor:pointer;font-size:15px;color:green;\" title=\"success\">\u221a</a></td></tr>";
            }
            // The counters have already advanced, so a dropped row still uses up its number.
            if (ele == null) {
                ExcuteLogger.getInstance().info("write htmllog warning!ele is null.");
                return;
            }
            ele.append(row);
            // The appended row reaches the file by serializing the whole document over it.
            Writer writer = new OutputStreamWriter(new FileOutputStream(htmllog), "UTF-8");
            writer.write(doc.html());
            writer.close();
        } catch (IOException e) {
            ExcuteLogger.getInstance().error("write htmllog error!" + e.getMessage());
        }
    }

    /**
     * <p>
     * Description: 获取异常时的栈信息
     * </p>
     * 
     * @param e
     *            异常
     * @return 栈信息，用于检查点的详细信息
     */
    public static String getExceptionStack(Exception e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        StringBuffer stack = new StringBuffer();
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName().contains("invoke")
                && stackTrace[i].getClassName().endsWith(".NativeMethodAccessorImpl")) {
                break;
            }
            stack.append("\r\nat ").append(stackTrace[i].getClassName())
                .append(".")
                .append(stackTrace[i].getMethodName());
            stack.append(":").append(stackTrace[i].getLineNumber());
        }
        return e + stack.toString();
    }
}
