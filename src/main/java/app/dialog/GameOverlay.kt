package app.dialog

/** Whether the CRX win dialog holds a result: WinDialog sets it when filled and clears it. */
object GameOverlay {
    private var visible = false

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
