package app.game.ui

/**
 * The grid sizes the setup dialog offers: columns x rows boxes. toString is the text shown in the
 * dialog.
 */
enum class GridSize(private val columns: Int, private val rows: Int) {
    GRID_3X3(3, 3),
    GRID_4X4(4, 4),
    GRID_4X5(4, 5),
    GRID_5X5(5, 5),
    GRID_5X6(5, 6),
    GRID_6X7(6, 7);

    fun getColumns(): Int = columns

    fun getRows(): Int = rows

    override fun toString(): String = "$columns X $rows"
}
