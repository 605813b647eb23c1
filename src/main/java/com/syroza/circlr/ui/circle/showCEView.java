/*
 * A callback that takes a display selector plus count, content and emoji strings.
 */
package com.syroza.circlr.ui.circle;

public interface showCEView {
    void showView(int dispalyView,String count,String content,String emoji);
}
