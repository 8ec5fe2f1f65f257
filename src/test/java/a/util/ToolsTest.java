/*
 * Pins edge cases of Tools' string helpers and openFile. In bszn, a code of "0" or "x" adds
 * nothing, and only code 2 of "x,2" gives a segment. replace_my numbers segments split on "<;>"
 * and keeps text after the last one as "(2) tail".
 */
package a.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void materialCodesOutsideOneToFourAreSkippedAndTextAfterTheLastSegmentStays() {
        assertEquals("", Tools.bszn("0", ","));
        assertEquals("，原件(验) ]", Tools.bszn("x,2", ","));
        assertEquals("(1) a   [ 原件(收) ]\n(2) tail", Tools.replace_my("<;>", "\n", "a<#>1<;>tail"));
    }

    @Test
    public void aVersionReadAsAnEmptyStringComparesAsEqual() {
        // new String("") is a separate instance, so sub must compare content, not identity; the
        // result is 0.
        assertEquals(0, Tools.sub(new String(""), "1.0.1"), 0);
    }

    @Test
    public void pdfAndApkFilesOpenThroughTheFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"合同.pdf", "update.apk"}) {
            File file = new File(context.getCacheDir(), name);
            file.createNewFile();
            Intent open = Tools.openFile(context, file.getPath());
            assertEquals("content", open.getData().getScheme());
            assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
