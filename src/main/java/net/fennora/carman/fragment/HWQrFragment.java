package net.fennora.carman.fragment;

import androidx.fragment.app.Fragment;

/**
 * The page on which the phone scans a head unit's QR code to link; while it is on top, a car
 * asking to mirror gets no dialog of its own.
 */
public class HWQrFragment extends Fragment {
}
