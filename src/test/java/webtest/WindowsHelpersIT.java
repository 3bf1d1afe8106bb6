package webtest;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.ConditionFind;
import com.huawei.hutaf.webtest.util.ProcessUtil;
import com.huawei.hutaf.webtest.util.ScriptProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.testng.annotations.Test;

/** The jobs that run Windows helpers, with the stand-ins from stubs/ (first on PATH). */
public class WindowsHelpersIT {
    @Test
    public void uploadDialogHelperRunsWhenPresent() throws Exception {
        // The code builds the helper's path with backslashes: one file name beside the project.
        File helper = new File(Harness.PROJECT.getPath() + "\\src\\driver\\DemoHandler.exe");
        helper.delete();
        assertFalse(BasicAction.uploadFile("a.txt", "Open", "OK", "Cancel", "", ""));
        Files.copy(new File(Harness.stub("DemoHandler.exe")).toPath(), helper.toPath());
        assertTrue(BasicAction.uploadFile("a.txt", "Open", "OK", "Cancel", "", ""));
        String target = new File(Harness.PROJECT, "downloads/b.txt").getPath();
        assertTrue(BasicAction.downloadFile(target, "Save", "OK", "Cancel", "", ""));

        // A helper that never prints its "DemoHandler" line: each call waits its 20 s out, all
        // four at once, and reports failure.
        Harness.write(helper, "#!/bin/sh\necho busy\n").setExecutable(true);
        List<Callable<Boolean>> calls = Arrays.asList(
            () -> BasicAction.uploadFile("a.txt", "Open", "OK", "Cancel", "", ""),
            () -> BasicAction.downloadFile(target, "Save", "OK", "Cancel", "", ""),
            () -> ConditionFind.uploadFile("a.txt", "Open", "OK", "Cancel", "", ""),
            () -> ConditionFind.downloadFile(target, "Save", "OK", "Cancel", "", ""));
        ExecutorService pool = Executors.newFixedThreadPool(calls.size());
        try {
            for (Future<Boolean> result : pool.invokeAll(calls)) {
                assertFalse(result.get());
            }
        } finally {
            pool.shutdown();
        }
    }

    private static Process driverCopy(File folder) throws Exception {
        File exe = new File(folder, "chromedriver.exe");
        exe.getParentFile().mkdirs();
        Files.copy(new File("/bin/sleep").toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exe.setExecutable(true);
        return new ProcessBuilder(exe.getPath(), "120").start();
    }

    @Test
    public void killsProcessesByImagePathAndPid() throws Exception {
        // A space in the path, as in "Program Files", must not be taken for the column gap.
        File folder = new File(Harness.PROJECT, "procs/My Drivers");
        Process leftover = driverCopy(folder);
        // ProcessUtil compares paths in their Windows form.
        ProcessUtil.killProcessByImagePath("chromedriver.exe", folder.getPath().replace("/", "\\"));
        assertTrue(leftover.waitFor(10, TimeUnit.SECONDS));

        Process other = driverCopy(new File(Harness.PROJECT, "procs/other"));
        String pid = String.valueOf(other.pid());
        assertTrue(ProcessUtil.isPidExist(pid));
        ProcessUtil.killProcessByPid(pid);
        assertTrue(other.waitFor(10, TimeUnit.SECONDS));
        assertFalse(ProcessUtil.isPidExist(pid));
    }

    @Test
    public void recordsThePidOfTheRunningScript() {
        String pid = ProcessUtil.getCurrentProcessPid();
        ScriptProcess.setPid(pid);
        assertEquals(ScriptProcess.getPid(ScriptProcess.getScriptPidFullPath()), pid);
        assertEquals(pid, String.valueOf(ProcessHandle.current().pid()));
    }
}
