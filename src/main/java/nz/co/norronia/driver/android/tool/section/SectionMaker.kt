package nz.co.norronia.driver.android.tool.section

interface SectionMaker<T>  {
    /**
     * When true, SectionAdapter adds valueFor of each item to its current section's total and
     * shows that total in the header.
     */
    fun shouldSumItems(): Boolean
    fun valueFor(item: T): Double
    /**
     * Returns the section header that the given item belongs to
     *
     * The requesting adapter only adds a header when the returned section differs
     * from the previous one, so you can return the same section for consecutive items.
     * You don't have to store the last returned section to prevent it being shown
     * twice in a row.
     *
     * Note that returning null will *not* wipe the cached section! This allows you
     * to still sum across rows that you don't want headings rendered for.
     */
    fun sectionFor(item: T): Section?
}
