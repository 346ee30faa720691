/*
 * Declares an empty support-library fragment with no members of its own.
 */
package com.selnetia.palermo;

import android.support.v4.app.Fragment;

public class TraduttoreFragment extends Fragment {
}
