/*
 * A filter that turns down every item. Its factory ignores the context and compact flag and always
 * returns the single shared NONE instance, so no new filter is ever built.
 */
package app.filter;

import app.filtering.FilterContext;

public class RejectAllFilter implements Filter {

    public static final RejectAllFilter NONE = new RejectAllFilter();

    public static final FilterFactory FACTORY = new DefaultFactory();

    public static FilterFactory factory() {
        return FACTORY;
    }

    public static class DefaultFactory implements FilterFactory {

        @Override
        public Filter create(FilterContext context, boolean compact) {
            return NONE;
        }
    }

    @Override
    public boolean accepts(Object context, Item value) {
        return false;
    }
}
