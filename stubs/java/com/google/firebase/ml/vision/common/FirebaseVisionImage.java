// Stand-in for Firebase ML Vision (not served): an image given as YUV bytes (NV21 or YV12: luminance plane first).
package com.google.firebase.ml.vision.common;

public class FirebaseVisionImage {
    private final byte[] bytes;
    private final FirebaseVisionImageMetadata metadata;

    private FirebaseVisionImage(byte[] bytes, FirebaseVisionImageMetadata metadata) {
        this.bytes = bytes;
        this.metadata = metadata;
    }

    /**
     * Only byte arrays are accepted here. ML Vision also builds images from a Bitmap, a media
     * Image, a ByteBuffer or a file path.
     */
    public static FirebaseVisionImage fromByteArray(byte[] bytes, FirebaseVisionImageMetadata metadata) {
        if (bytes == null || metadata == null) {
            throw new NullPointerException("image bytes and metadata must not be null");
        }
        if (bytes.length < metadata.getWidth() * metadata.getHeight()) {
            throw new IllegalArgumentException("Image bytes are shorter than width x height");
        }
        return new FirebaseVisionImage(bytes, metadata);
    }

    /** The luminance plane, one byte per pixel, row by row. */
    public byte[] getLuminance() {
        return bytes;
    }

    public FirebaseVisionImageMetadata getMetadata() {
        return metadata;
    }
}
