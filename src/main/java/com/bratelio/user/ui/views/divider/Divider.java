/*
 * An immutable divider, holding a thickness in px and a colour, built through its Builder.
 * DividerItemDecoration reads both values to reserve and paint each item's divider.
 */
package com.bratelio.user.ui.views.divider;

/**
 * 分割线：粗细（px）和颜色
 */
public class Divider {
    private final int size;
    private final int color;

    private Divider(Builder builder) {
        this.size = builder.size;
        this.color = builder.color;
    }

    public int getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public static class Builder {
        /**
         * Thickness defaults to 1 px; colour defaults to 0, which as an ARGB int is fully
         * transparent unless color() is called.
         */
        private int size = 1;
        private int color;

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
