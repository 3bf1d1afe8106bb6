/*
 * Builds two workbooks under the project and tests the spreadsheet readers on them. The .xls
 * workbook holds key/value parameter rows. The .xlsx workbook holds steps, one per column: row 0
 * is the name, row 1 the action type, row 2 the location and the rows after that the values.
 * References like ${site} are resolved from the WebTestApp settings, which this class sets to
 * site=example.org. The workbook is chosen and loaded once before the tests run, and its cached
 * content is cleared at the end.
 */
package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.huawei.hutaf.webtest.seq.Executor;
import com.huawei.hutaf.webtest.util.ExcelParser;
import com.huawei.hutaf.webtest.util.FormXlsPara;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** Spreadsheet-driven steps: the step workbook, the parameter workbook and the step executor. */
public class SpreadsheetIT {
    /** The class a step calls; Executor creates it by its name in src/WebTestApp.properties. */
    public static class Steps {
        /**
         * The field is static because Executor creates its own Steps object, so the test can only
         * read the value through the class.
         */
        static String received;

        public void type(String value) {
            received = value;
        }
    }

    /**
     * A null row is skipped and leaves a gap in the sheet. Every cell is written as a string, so
     * "42" is stored as text.
     */
    private static void save(Workbook book, String[][] rows, File file) throws Exception {
        Sheet sheet = book.createSheet("s1");
        for (int r = 0; r < rows.length; r++) {
            if (rows[r] == null) {
                continue;
            }
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                row.createCell(c).setCellValue(rows[r][c]);
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
    }

    @BeforeClass
    public void workbooks() throws Exception {
        Harness.settings("site=example.org\n");
        // The key "empty" has no value cell. The null row leaves row 5 unwritten, so the "after"
        // row lies past the gap.
        save(new HSSFWorkbook(), new String[][] {{"key", "value"}, {"users", "ann,bob,cid"}, {"colors", "red||green||blue"},
            {"count", "42"}, {"empty"}, null, {"after", "x"}}, new File(Harness.PROJECT, "src/formdata/parameter.xls"));
        // The header row is shorter than the two below it.
        save(new XSSFWorkbook(), new String[][] {{"", "", "login", "pay"}, {"", "", "input", "click", "click"},
            {"", "", "id=user", "id=pay;id=ok", "id=more"}, {"", "", "${colors}[0...1][;]", "${site}/cart"},
            {"", "", "${nope}", "plain"}}, new File(Harness.PROJECT, "src/aw/steps.xlsx"));
        // Executor finds the step class through className in src/WebTestApp.properties.
        Harness.write(new File(Harness.PROJECT, "src/WebTestApp.properties"), "className=" + Steps.class.getName() + "\n");
        // The workbook is named before its data is loaded.
        ExcelParser.setCurrentExcel("steps.xlsx");
        ExcelParser.setCurrentData();
    }

    @AfterClass(alwaysRun = true)
    public void settings() {
        Harness.settings("");
        // The cached step content is cleared so that later classes don't see these steps.
        ExcelParser.setXlsxContent(null);
    }

    @Test
    public void readsStepsAndResolvesReferences() {
        // Each step is looked up by its header name, with its location taken from row 2 and its
        // action type from row 1.
        assertEquals(ExcelParser.getXlsxMapInfo().get("pay").location, "id=pay;id=ok");
        assertEquals(ExcelParser.getXlsxMapInfo().get("login").actiontype, "input");
        // "${colors}[0...1][;]" takes items 0 through 1 of "red||green||blue" and joins them with
        // ";", which gives "red;green".
        assertEquals(ExcelParser.getValueFromRC(3, 2), "red;green");
        assertEquals(ExcelParser.getValueFromRC(3, 3), "example.org/cart");
        // ${nope} is defined nowhere, so reading this cell is expected to throw.
        expectThrows(RuntimeException.class, () -> ExcelParser.getValueFromRC(4, 2));
    }

    @Test
    public void executorCallsTheStepWithTheCellValue() {
        // "4, D" names row 4 (counted from one) and column D, which is cell (3, 3), so the step
        // receives "example.org/cart".
        Executor.execute("login", "type", "4, D");
        assertEquals(Steps.received, "example.org/cart");
        assertEquals(Executor.getCurrentCellName(), null);
    }

    @Test
    public void resolvesParameters() {
        // "ann,bob,cid" is indexed from 0, so [1] gives "bob". With no index, or with [7], which
        // is out of range, the result is the first item.
        assertEquals(FormXlsPara.getParaContent("@users[1]"), "bob");
        assertEquals(FormXlsPara.getParaContent("@users"), "ann");
        assertEquals(FormXlsPara.getParaContent("@users[7]"), "ann");
        // The text "42" is read back as the int 42.
        assertEquals(FormXlsPara.getIntParaContent("@count"), 42);
        // An unknown key comes back unchanged.
        assertEquals(FormXlsPara.getParaContent("@missing"), "@missing");
        // A key without a value cell reads as empty; a row never written ends the sheet.
        assertEquals(FormXlsPara.getParaContent("@empty"), "");
        assertEquals(FormXlsPara.getFormPara(Harness.PROJECT.getPath()).get(0).value.get("empty"), "");
        // settings rewrites the whole file, so each call here replaces the lines set by the call
        // before it.
        Harness.settings("paraFile=none.xls\n");
        try {
            // No workbook to read: the key comes back as it is.
            assertEquals(FormXlsPara.getParaContent("@users"), "@users");
            // This line drops paraFile again, so the real workbook is read and only the missing
            // key throws.
            Harness.settings("paraNotFoundException=true\n");
            expectThrows(RuntimeException.class, () -> FormXlsPara.getParaContent("@missing"));
        } finally {
            // site is restored because the other tests in this class resolve ${site}.
            Harness.settings("site=example.org\n");
        }
    }
}
