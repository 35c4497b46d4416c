// The callback a legacy screen is given (GalaxyBase.setCallback).
package com.sytenia.stock.ui;

/** What a legacy screen calls back into; the screen keeps the one it is given. */
public interface Callback
{
}
