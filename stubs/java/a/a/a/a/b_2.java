// Stand-in for the shrunk sectioned-RecyclerView library a.a.a.a (not served): the layouts of a
// section, built with b_2.a().a(itemLayout).b(headerLayout).a().
package a.a.a.a;

public final class b_2 {

    final int itemLayoutId;
    final int headerLayoutId;

    private b_2(Builder builder) {
        itemLayoutId = builder.itemLayoutId;
        headerLayoutId = builder.headerLayoutId;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private int itemLayoutId;
        private int headerLayoutId;

        // Item row layout.
        public Builder a(int layoutId) {
            itemLayoutId = layoutId;
            return this;
        }

        // Header row layout.
        public Builder b(int layoutId) {
            headerLayoutId = layoutId;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
