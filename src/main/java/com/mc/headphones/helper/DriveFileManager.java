/*
 * Wraps a Google Drive client with file operations for the account's Drive space: create, delete,
 * list, download and update. Most calls run on the caller's thread and report failure by returning
 * null, false or nothing after printing the stack trace. The exception is the update, which goes
 * through a private single-thread executor and returns a Task.
 */
package com.mc.headphones.helper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveFileManager {
    private final Drive drive;
    /**
     * Having one thread means that updates submitted through updateFileAsync run one at a time, in
     * the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DriveFileManager(Drive googleDriveService) {
        this.drive = googleDriveService;
    }

    // Create a file in Google Drive
    public String createFile(String fileName) {
        try {
            // Only metadata is sent: a name and the "root" parent alias, so an empty file is
            // created at the top level of Drive.
            com.google.api.services.drive.model.File fileMetadata =
                    new com.google.api.services.drive.model.File()
                            .setParents(Collections.singletonList("root"))
                            .setName(fileName);

            com.google.api.services.drive.model.File file =
                    drive.files().create(fileMetadata).execute();
            if (file == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            // Returns the new file's ID. Any exception from the request instead makes the method
            // return null.
            return file.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

// Delete a file from Google Drive

    public boolean deleteFile(String fileId) {
        try {
            // Returns true only if execute completes without throwing.
            drive.files().delete(fileId).execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public FileList listFiles() {
        try {
            // The fields string limits each returned file to four properties and keeps
            // nextPageToken. Only the first page is fetched, so a caller needs that token to get
            // more.
            FileList result = drive.files().list()
                    .setFields("nextPageToken, files(createdTime,modifiedTime,id,name)")
                    .setSpaces("drive")
                    .execute();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void downloadFile(String fileId, java.io.File destinationFile) {
        // try-with-resources closes both streams, including when reading or writing throws.
        try (InputStream inputStream = drive.files().get(fileId).executeMediaAsInputStream();
             OutputStream outputStream = new FileOutputStream(destinationFile)) {

            byte[] buffer = new byte[8192];
            int bytesRead;

            // read returns -1 at end of stream. Writing only bytesRead bytes keeps a short final
            // chunk from being padded out to 8192.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so callers cannot tell from the return a
            // failed download from a successful one.
            e.printStackTrace();
        }
    }

    public Task updateFileAsync(String jsonData, AbstractInputStreamContent mediaContent) {
        // The returned Task completes with a null result, or fails with the exception thrown by
        // updateFile.
        return Tasks.call(executor, () -> updateFile(jsonData, mediaContent));
    }

    private Void updateFile(String jsonData, AbstractInputStreamContent mediaContent) throws IOException {
        // jsonData is passed as the file-ID argument, and the metadata is null, so only the media
        // content is sent.
        drive.files().update(jsonData, null, mediaContent).execute();
        return null;
    }
}
