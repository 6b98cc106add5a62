package android.ezframework.leesky.com.tdd.action;

import android.ezframework.leesky.com.tdd.R;

/**
 *    desc   : Dialog、Toast 动画规范
  */
public interface AnimAction {

    /** 右侧弹出动画 */
    int RIGHT = R.style.RightAnimStyle;

    /** 顶部弹出动画 */
    int TOP = R.style.TopAnimStyle;

    /** 左侧弹出动画 */
    int LEFT = R.style.LeftAnimStyle;

    /** 底部弹出动画 */
    int BOTTOM = R.style.BottomAnimStyle;

    /** 居中默认动画 */
    int DEFAULT = R.style.ScaleAnimStyle;

    /** 无动画 */
    int NO_ANIM = 0;
}
