/*
 * Serves a KML file from an in-process FakeFtpServer and checks that KmlFile.getFtpKmlFile passes
 * its bytes to the callback and keeps a copy among the app's files. EnviApi is pointed at the
 * server's host and port before the download, and the server is stopped in finally even when an
 * assert fails.
 */
package daltara.max.apiadapter.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.ServerTestBase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KmlFileTest {

    @Test
    public void overlayOfAPollutantIsDownloadedFromTheFtpServer() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        // Port 0 lets the server take any free port; the real port is read back with
        // getServerControlPort after start.
        ftp.setServerControlPort(0);
        // The account's home directory is the root of the fake file system, which holds the
        // Streams directory.
        ftp.addUserAccount(new UserAccount("YOUR_FTP_USER", "YOUR_FTP_PASSWORD", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/Streams"));
        files.add(new FileEntry("/Streams/info.json", "{}"));
        files.add(new FileEntry("/Streams/streams.kml", "<kml><Document/></kml>"));
        ftp.setFileSystem(files);
        ftp.start();
        try {
            EnviApi.setFtpServer("127.0.0.1", ftp.getServerControlPort());
            final AtomicReference<InputStream> got = new AtomicReference<>();
            // The id 901 is passed as given; the callback stores the stream in an AtomicReference
            // because it may be called on another thread, and await polls until it is set.
            KmlFile.getFtpKmlFile(RuntimeEnvironment.getApplication(), 901, got::set);
            ServerTestBase.await(() -> got.get() != null);
            // try-with-resources closes the downloaded stream once it has been read.
            try (InputStream in = got.get()) {
                assertEquals("<kml><Document/></kml>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The saved copy is expected under the name Streams_0.kml in the app's file directory.
            assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("Streams_0.kml").exists());
        } finally {
            ftp.stop();
        }
    }
}
