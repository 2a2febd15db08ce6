package com.fenrimex.team.basetools.base;

/**
 * Base of the bottom-tab home screen: the same template, dialog and preferences as BaseActivity.
 * It does not register with EventBus; the home screen does that itself.
 */
public abstract class BaseHomeActivity extends BaseActivity {
}
