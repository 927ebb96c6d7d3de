package com.wellaren.fragment;

import android.support.v4.app.Fragment;

/**
 * The app's screens' base class.
 */
public abstract class BaseFragment extends Fragment {
}
