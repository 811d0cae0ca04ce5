package com.e.mytest.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.e.mytest.MainActivity;
import com.e.mytest.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private static final String ADD = "insert into staff(name,age) values('x',1)";

    @Before
    public void start() throws Exception {
        Support.configure();
        Robolectric.setupActivity(MainActivity.class);
        Support.sql("delete from staff");
    }

    @Test
    public void pcl2CommitsAllOrNone() throws Exception {
        assertTrue(Batch.pcl2(new String[]{ADD, ADD}));
        assertEquals("2", Support.query("select count(*) from staff"));
        assertFalse(Batch.pcl2(new String[]{ADD, "insert into nosuchtable values(1)"}));
        assertEquals("2", Support.query("select count(*) from staff"));
    }

    @Test
    public void pclAnswersAllqueryEmptyOrSqlwrong() throws Exception {
        String[] answer = new String[1];
        Batch.pcl(new String[]{ADD}, value -> answer[0] = value);
        assertEquals("{\"data\":{\"allquery\":\"\"}}", answer[0]);
        Batch.pcl(new String[]{ADD, "update nosuchtable set a=1"}, value -> answer[0] = value);
        assertEquals("{\"data\":{\"allquery\":\"sqlwrong\"}}", answer[0]);
        assertEquals("1", Support.query("select count(*) from staff"));
    }

    @Test
    public void anUnreachableDatabaseIsReportedNotDropped() {
        String url = Batch.url;
        Batch.url = "jdbc:mysql://127.0.0.1:1/mytest";
        try {
            String[] answer = new String[1];
            Batch.pcl(new String[]{ADD}, value -> answer[0] = value);
            assertEquals("{\"data\":{\"allquery\":\"sqlwrong\"}}", answer[0]);
            assertThrows(SQLException.class, Batch::query);
        } finally {
            Batch.url = url;
        }
    }

    @Test
    public void imageUtilsBase64RoundTrips() throws Exception {
        File in = File.createTempFile("img", ".bin");
        File out = File.createTempFile("img", ".bin");
        byte[] bytes = new byte[300];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(in.toPath(), bytes);
        assertTrue(ImageUtils.base64ToFile(ImageUtils.imageToBase64(in.getPath()), out.getPath()));
        assertEquals(java.util.Arrays.toString(bytes), java.util.Arrays.toString(Files.readAllBytes(out.toPath())));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap decoded = ImageUtils.base64ToBitmap(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals(7, decoded.getWidth());
        assertEquals(5, decoded.getHeight());
    }
}
