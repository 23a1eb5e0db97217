/*
 * Gives subclass fragments a hostActivity field, set from requireActivity in onCreate so it is
 * ready once super.onCreate has run.
 */
package app.video.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment
{
    protected FragmentActivity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hostActivity=requireActivity();

    }
}
