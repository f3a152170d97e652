/*
 * A stand-in for the Flutter embedding's io.flutter.view.l_2, the object a platform-view delegate
 * hands its controllers (h_2.b); here it is only passed on and kept.
 */
package io.flutter.view;

public class l_2 {
}
