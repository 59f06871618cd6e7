package core.forward;

/**
 * Progress of one attachment upload.
 */
public interface FileUploadListener {

    /**
     * @param numWritten bytes handed to the connection so far
     * @param totalSize  size of the whole request body
     */
    void onProccessPost(int numWritten, int totalSize);

    /**
     * The upload is over, whatever its outcome.
     */
    void onPostEnd();
}
