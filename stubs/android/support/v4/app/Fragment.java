/*
 * Stand-in for the support library's Fragment (Maven Central serves no support-v4 with
 * requestPermissions): the framework's Fragment gives getActivity and requestPermissions.
 */
package android.support.v4.app;

/**
 * Unlike the support library's, a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
