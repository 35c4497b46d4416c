package com.drateto.core.permission;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The indexes of the permissions that are active, safe to read while another thread changes them.
 */
public class PermisArrays<T> extends CopyOnWriteArrayList<T> {
}
