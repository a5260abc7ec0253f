package com.calrito.lib.framework.annotation;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the @FindView fields of an activity or fragment from its content view.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    /**
     * Walks the owner's class and its superclasses up to, not including, top. A field whose type
     * does not match the view found under its id is left alone.
     */
    public static void bind(final Object owner, Class<?> top, View root) {
        for (Class<?> cls = owner.getClass(); cls != null && cls != top; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                FindView findView = field.getAnnotation(FindView.class);
                if (findView == null) {
                    continue;
                }
                View view = root.findViewById(findView.id());
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(owner, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (findView.click().length() > 0) {
                    view.setOnClickListener(new ClickToMethod(owner, findView.click()));
                }
            }
        }
    }

    private static class ClickToMethod implements View.OnClickListener {
        private final Object owner;
        private final String name;

        ClickToMethod(Object owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            try {
                Method method = owner.getClass().getMethod(name, View.class);
                method.invoke(owner, v);
            } catch (Exception e) {
                throw new IllegalStateException("click handler " + name, e);
            }
        }
    }
}
