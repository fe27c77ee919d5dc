/*
 * Shows a fixed page: it inflates one layout and has no listeners or state.
 */
package com.ralneria.gjcr1.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;

public class DiscoverFragment extends Fragment {

    /**
     * A public no-argument constructor lets the framework recreate this fragment.
     */
    public DiscoverFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a0_a1_tab4,container,false);

    }
}
