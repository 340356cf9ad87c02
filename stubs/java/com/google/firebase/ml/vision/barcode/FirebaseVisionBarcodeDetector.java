// Stand-in for Firebase ML Vision (not served): finds barcodes with ZXing on a background thread; results come through
// a real Task, whose listeners run on the main thread.
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseVisionBarcodeDetector {
    private static final ExecutorService DETECTION = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "barcode-detection");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.CODE_128, FirebaseVisionBarcode.FORMAT_CODE_128);
        FORMATS.put(BarcodeFormat.CODE_39, FirebaseVisionBarcode.FORMAT_CODE_39);
        FORMATS.put(BarcodeFormat.CODE_93, FirebaseVisionBarcode.FORMAT_CODE_93);
        FORMATS.put(BarcodeFormat.CODABAR, FirebaseVisionBarcode.FORMAT_CODABAR);
        FORMATS.put(BarcodeFormat.DATA_MATRIX, FirebaseVisionBarcode.FORMAT_DATA_MATRIX);
        FORMATS.put(BarcodeFormat.EAN_13, FirebaseVisionBarcode.FORMAT_EAN_13);
        FORMATS.put(BarcodeFormat.EAN_8, FirebaseVisionBarcode.FORMAT_EAN_8);
        FORMATS.put(BarcodeFormat.ITF, FirebaseVisionBarcode.FORMAT_ITF);
        FORMATS.put(BarcodeFormat.QR_CODE, FirebaseVisionBarcode.FORMAT_QR_CODE);
        FORMATS.put(BarcodeFormat.UPC_A, FirebaseVisionBarcode.FORMAT_UPC_A);
        FORMATS.put(BarcodeFormat.UPC_E, FirebaseVisionBarcode.FORMAT_UPC_E);
        FORMATS.put(BarcodeFormat.PDF_417, FirebaseVisionBarcode.FORMAT_PDF417);
        FORMATS.put(BarcodeFormat.AZTEC, FirebaseVisionBarcode.FORMAT_AZTEC);
    }

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        int wanted = options.getFormats();
        if (wanted != FirebaseVisionBarcode.FORMAT_ALL_FORMATS) {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            for (Map.Entry<BarcodeFormat, Integer> format : FORMATS.entrySet()) {
                if ((wanted & format.getValue()) != 0) {
                    formats.add(format.getKey());
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
    }

    /** Every barcode found in the image; an image with none gives an empty list. */
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        final TaskCompletionSource<List<FirebaseVisionBarcode>> source = new TaskCompletionSource<>();
        DETECTION.execute(() -> {
            try {
                source.setResult(detect(image));
            } catch (RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private List<FirebaseVisionBarcode> detect(FirebaseVisionImage image) {
        FirebaseVisionImageMetadata metadata = image.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(image.getLuminance(), width, height, 0, 0, width, height, false)));
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            barcodes.add(new FirebaseVisionBarcode(result.getText(), valueType(ResultParser.parseResult(result).getType())));
        }
        return barcodes;
    }

    private static int valueType(ParsedResultType type) {
        switch (type) {
            case URI: return FirebaseVisionBarcode.TYPE_URL;
            case EMAIL_ADDRESS: return FirebaseVisionBarcode.TYPE_EMAIL;
            case TEL: return FirebaseVisionBarcode.TYPE_PHONE;
            case SMS: return FirebaseVisionBarcode.TYPE_SMS;
            case WIFI: return FirebaseVisionBarcode.TYPE_WIFI;
            case GEO: return FirebaseVisionBarcode.TYPE_GEO;
            case ADDRESSBOOK: return FirebaseVisionBarcode.TYPE_CONTACT_INFO;
            case CALENDAR: return FirebaseVisionBarcode.TYPE_CALENDAR_EVENT;
            case ISBN: return FirebaseVisionBarcode.TYPE_ISBN;
            case PRODUCT: return FirebaseVisionBarcode.TYPE_PRODUCT;
            // ZXing types with no counterpart here, such as plain text or a VIN, become TYPE_TEXT.
            // This stub therefore never reports ML Vision's unknown or driver-licence value types.
            default: return FirebaseVisionBarcode.TYPE_TEXT;
        }
    }
}
