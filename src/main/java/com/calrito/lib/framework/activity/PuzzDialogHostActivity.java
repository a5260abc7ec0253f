package com.calrito.lib.framework.activity;

/**
 * A PuzzActivity that hosts its screens as fragments, swapped in one container.
 */
public abstract class PuzzDialogHostActivity extends PuzzActivity {
}
