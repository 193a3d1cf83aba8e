/*
 * Scans QR codes through the camera using the Play Services vision barcode detector and hands the
 * parsed key-value pairs to a host listener. The listener is the parent fragment, or the activity
 * if there is no parent. onCreateView finds the camera surface and builds the detector and camera
 * source. Each onResume then attaches a processor and the surface callback, and onPause removes
 * the callback, releases the detector and stops the camera. The camera starts when the surface is
 * created and camera permission is granted. After one successful scan, further detections are
 * ignored until resetScan is called.
 */
package ru.rallerel.gelios.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.presenter.AddUnitPresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class AddUnitFragment extends BaseFragment<AddUnitPresenter> {

    public interface ScanQrListener {
        void onScanResult(Map<String, String> result);
    }

    private static final Logger logger = LoggerFactory.getLogger(AddUnitFragment.class);
    private ScanQrListener       parentListener;
    /**
     * True while waiting for a code. It is cleared after the first successful parse so the
     * listener is called once per scan.
     */
    protected boolean scanQRCode = true;
    /**
     * Reused for every parse: the listener receives this same map object, which a later parse
     * clears and refills.
     */
    protected Map<String, String> scanResult = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Inside a parent fragment the parent must implement ScanQrListener, otherwise the
            // activity must. A wrong type fails here at attach time.
            if (getParentFragment() != null) {
                parentListener = ((ScanQrListener) getParentFragment());
            } else
                parentListener = ((ScanQrListener) getActivity());
        } catch (ClassCastException e) {
            throw new ClassCastException("SelectZonesFragment container must implement " +
                    "SelectUnitsParentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_qrcode, container, false);
        findViews(view);
        init();

        return view;
    }

    protected SurfaceView cameraView;

    protected void findViews(View view) {
        cameraView = view.findViewById(R.id.camera_view);
    }

    protected void init() {
        barcodeDetector = new BarcodeDetector.Builder(requireContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        // The camera source feeds its frames to the detector. Auto-focus helps it read small
        // codes.
        cameraSource = new CameraSource.Builder(requireContext(), barcodeDetector)
                .setAutoFocusEnabled(true)
                .build();
    }

    BarcodeDetector barcodeDetector;
    CameraSource    cameraSource;

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the detector, so a resumed fragment builds a new one.
        if (barcodeDetector == null) init();
        // Set on every resume because onPause may have dropped the detector and init built a new
        // one without a processor.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Only the first detected barcode is parsed, and only while a scan is open.
                if (scanQRCode && barcodes.size() > 0 && parseQr(barcodes.valueAt(0))) {
                    scanQRCode = false;
                    // The listener is called on the UI thread rather than the thread that
                    // delivered the detections.
                    requireActivity().runOnUiThread(() -> parentListener.onScanResult(scanResult));
                }
            }

            @Override
            public void release() {

            }
        });

        // Added here and removed in onPause, so surface events drive the camera only while the
        // fragment is resumed.
        cameraView.getHolder()
                .addCallback(surfaceHolderCallback);
    }

    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @SuppressLint("MissingPermission")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // The camera is started only after the CAMERA permission is granted. If it is refused,
            // the preview stays blank and nothing is reported.
            new RxPermissions(requireActivity())
                    .request(Manifest.permission.CAMERA)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                try {
                                    cameraSource.start(cameraView.getHolder());
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    logger.error(e.getMessage());
                                }
                            }
                        }
                    });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stopping also waits for the permission result, and stop runs only when it is
            // granted.
            new RxPermissions(requireActivity())
                    .request(Manifest.permission.CAMERA)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                try {
                                    cameraSource.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        cameraView.getHolder()
                .removeCallback(surfaceHolderCallback);
        // After release the detector is dropped, so the next onResume calls init, which builds
        // both a new detector and a new camera source.
        barcodeDetector.release();
        cameraSource.stop();
        barcodeDetector = null;
    }

    boolean parseQr(final com.google.android.gms.vision.barcode.Barcode barcode) {

        // The raw value splits on ';' into entries and each entry on ':' into key and value. For
        // example, "a:1;b:2" gives {a=1, b=2}. An entry without ':' is skipped, and in "k:v:w"
        // only v is kept. Returns true when at least one pair was found.
        final String[] values = StringUtils.split(barcode.rawValue, ";");
        scanResult.clear();
        for (String value : values) {
            final String[] entry = StringUtils.split(value, ":");
            if ( entry.length >= 2 ) scanResult.put(entry[0], entry[1]);
        }
        return  scanResult.size() > 0;
    }

    /**
     * Reopens scanning so the next detected code is parsed and reported again.
     */
    public void resetScan(){
        scanQRCode = true;
    }
}
