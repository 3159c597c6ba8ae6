// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a panel of tabs that passes its clicks on; queries nothing.
package com.unionpay.mobile.android.upwidget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    /** a: the current tab; b, c: the previous and the current item of d. */
    public int a, b, c;
    public List<Object> d = new ArrayList<>();
    public ArrayList<View.OnClickListener> f = new ArrayList<>(), g = new ArrayList<>(), k = new ArrayList<>(), n = new ArrayList<>();
    public View h, i, j;
    public boolean l;
    public Tab[] m = new Tab[0];

    public static int a(j_2 p) {
        return p.a;
    }

    public static void a(j_2 p, int v) {
        p.a = v;
    }

    public static int b(j_2 p) {
        return p.b;
    }

    public static void b(j_2 p, int v) {
        p.b = v;
    }

    public static int c(j_2 p) {
        return p.c;
    }

    public static void c(j_2 p, int v) {
        p.c = v;
    }

    public static List<Object> d(j_2 p) {
        return p.d;
    }

    public static ArrayList<View.OnClickListener> f(j_2 p) {
        return p.f;
    }

    public static ArrayList<View.OnClickListener> g(j_2 p) {
        return p.g;
    }

    public static ArrayList<View.OnClickListener> k(j_2 p) {
        return p.k;
    }

    public static ArrayList<View.OnClickListener> n(j_2 p) {
        return p.n;
    }

    public static View h(j_2 p) {
        return p.h;
    }

    public static View i(j_2 p) {
        return p.i;
    }

    public static View j(j_2 p) {
        return p.j;
    }

    public static boolean l(j_2 p) {
        return p.l;
    }

    public static Tab[] m(j_2 p) {
        return p.m;
    }

    /** Shows a waiting text in a tab's page. */
    public static void a(j_2 p, LinearLayout page, String text) {
    }

    public static void o(j_2 p) {
    }

    /** A tab: its page c and its query value d. */
    public static class Tab {
        public View c;
        public String d;
    }
}
