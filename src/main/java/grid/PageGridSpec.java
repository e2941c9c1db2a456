package grid;

/**
 * The grid of one page of the app manager (ManagerAppView.getPageGridLayout): how many cells fit
 * across and down, and the even gaps between them.
 */
public class PageGridSpec {
    public final int columnCount;
    public final int rowCount;
    public final int horizontalSpace;
    public final int verticalSpace;

    public PageGridSpec(int columnCount, int rowCount, int horizontalSpace, int verticalSpace) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }
}
