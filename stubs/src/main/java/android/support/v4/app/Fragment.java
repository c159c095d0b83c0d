/*
 * Stand-in: the old support library's Fragment, which glide 3.7's Glide.with overloads name. The
 * app uses AndroidX and never hands glide one of these; this class only lets those overloads be
 * resolved at compile time and glide's type checks load at run time.
 */
package android.support.v4.app;

public class Fragment {
}
