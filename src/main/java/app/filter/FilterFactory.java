package app.filter;

import app.filtering.FilterContext;

/**
 * Makes a filter for a context; compact asks for the compact form.
 */
public interface FilterFactory {
    Filter create(FilterContext context, boolean compact);
}
