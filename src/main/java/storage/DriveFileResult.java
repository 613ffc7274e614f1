package storage;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * A file looked up by FileUtils: either a document in the backup folder the user picked, or a
 * local file. getFile() is null for a document.
 */
public class DriveFileResult {
    private final File file;
    private final DocumentFile document;

    public DriveFileResult(final File file) {
        this.file = file;
        this.document = DocumentFile.fromFile(file);
    }

    public DriveFileResult(final DocumentFile document) {
        this.file = null;
        this.document = document;
    }

    public boolean exists() {
        return document.exists();
    }

    public Uri getUri() {
        return document.getUri();
    }

    public File getFile() {
        return file;
    }

    public DocumentFile getDocument() {
        return document;
    }

    /**
     * The uri to read the content from.
     */
    public Uri getSource() {
        return getUri();
    }

    public boolean delete() {
        return document.delete();
    }
}
