// Part of the app backend stand-in (BackendServer): an area whose paths answer with the raw bytes of a
// stored file (a PDF, APK or picture) instead of the JSON envelope.
package standin.backend;

public interface RawRoutes {
    /** The body the path serves to a signed-in user (uid), or null when the area keeps none there. */
    byte[] raw(String path, String uid);
}
