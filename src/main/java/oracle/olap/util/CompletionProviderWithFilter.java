/*
 * A completion provider whose filtering can be turned on or off from outside, as the cell editor's
 * drop button does.
 */
package oracle.olap.util;

import oracle.javatools.ui.completion.CompletionProvider;

public interface CompletionProviderWithFilter<T> extends
		CompletionProvider<T> {
	public void setFilter(boolean filter);
}
