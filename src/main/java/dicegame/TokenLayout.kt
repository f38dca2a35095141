package dicegame

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.utils.Align
import game.state.GameData

/**
 * Spreads tokens that share a cell into one row, scaling each by 1/sqrt(n). Only x, width and
 * height change, never y.
 */
object TokenLayout {
    fun arrangeTokens(list: MutableList<Token>) {
        var maxCounter = 0
        for (buddyToken in list) {
            val cells: List<BoardCell>
            val step: Int

            // Home-stretch step is one ahead of the slot shown, except for a finished (disabled)
            // token, which keeps step 5 and is drawn at homeSlots[5]. Slots always come from the
            // current player's board.
            if (buddyToken.inHomeStretch) {
                cells = GameData.boards[GameData.currentPlayer].homeSlots
                // for home slots, cell styling can be used if index if shifted ,because cell = cellIndex +1.
                step = if (buddyToken.touchable != Touchable.disabled)
                    buddyToken.step - 1
                else buddyToken.step
            } else {
                step = buddyToken.step
                cells = GameData.cells
            }

            // get the current position on board by current step of Token
            val cell = cells[step]

            // depending on how many tokens are, resize the bounding boxes of actor for Touch hit
            //according to bounds of cell on Table. tokens will be resized only
            // type: Bounding box are the area which can be clicked
            buddyToken.width = (cell.width * (1f / Math.sqrt(
                list.size.toDouble()
            ))).toFloat()

            // shrink height as well, if multiple tokens are on same cell
            buddyToken.height = (cell.height * 1.25f * (1f / Math.sqrt(
                list.size.toDouble()
            ))).toFloat()

            // aligner of origin changes if size is changed as width and height both increase from center
            buddyToken.setOrigin(Align.center)

            // tricky part: setting x and y of actor
            // if 5 tokens are landed on same cell, then all 5 tokens will align in a row.
            buddyToken.x = (cell.centerX - (list.size - 1)
                .toFloat() * (buddyToken.width / 2) / 2) + (buddyToken.width / 2) * maxCounter - buddyToken.width / 2
            // maxCounter is the token's place in the row. For 4 tokens on a 40-wide cell, width is
            // 20 and the left edges fall at centerX -25, -15, -5 and +5, each overlapping the
            // previous by half.
            maxCounter++
        }
    }

    /**
     * This removes exclude from the caller's list and sizes the others for the reduced count.
     * Every home-stretch token is shifted back by one here, including disabled ones.
     */
    fun arrangeTokensExcept(list: MutableList<Token>, exclude: Token) {
        var maxCounter = 0

        // remove the excluded token from arrangement logic
        list.remove(exclude)
        for (buddyToken in list) {
            val cells: List<BoardCell>
            val step: Int

            if (buddyToken.inHomeStretch) {
                cells = GameData.boards[GameData.currentPlayer].homeSlots
                // for home slots, cell styling can be used if index if shifted ,because cell = cellIndex +1.
                step = buddyToken.step - 1
            } else {
                step = buddyToken.step
                cells = GameData.cells
            }

            // get the current position on board by current step of Token
            val cell = cells[step]

            // depending on how many tokens are, resize the bounding boxes of actor for Touch hit
            //according to bounds of cell on Table. tokens will be resized only
            // type: Bounding box are the area which can be clicked
            buddyToken.width = (cell.width * (1f / Math.sqrt(
                list.size.toDouble()
            ))).toFloat()

            // shrink height as well, if multiple tokens are on same cell
            buddyToken.height = (cell.height * 1.25f * (1f / Math.sqrt(
                list.size.toDouble()
            ))).toFloat()

            // aligner of origin changes if size is changed as width and height both increase from center
            buddyToken.setOrigin(Align.center)

            // tricky part: setting x and y of actor
            // if 5 tokens are landed on same cell, then all 5 tokens will align in a row.
            buddyToken.x = (cell.centerX - (list.size - 1)
                .toFloat() * (buddyToken.width / 2) / 2) + (buddyToken.width / 2) * maxCounter - buddyToken.width / 2
            maxCounter++
        }
    }
}
