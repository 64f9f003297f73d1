package pixel.photo.pro.peinterface;

/**
 * Outcome of a background job, heard on the UI thread: its result, or that it failed.
 */
public interface HandleResult {
    void onSuccessful(Object obj);

    void onFail();
}
