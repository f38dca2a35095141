package melmevio.board

import app.config.GameSettings
import com.badlogic.gdx.scenes.scene2d.Actor

class Dot(val column: Int, val row: Int) : Actor() {
    private val size = 50F;
    /**
     * Neighbors overwrite this value through getOccupiedNeighbors and getEmptyNeighbors. It holds
     * the group of the line last used to reach this dot.
     */
    private var group = 0;

    /** Indices of the linked dots, index-aligned with [linkGroups], the group of each link. */
    val linkedDots = mutableListOf<Int>();
    val linkGroups = mutableListOf<Int>();
    val lines = mutableListOf<Line>();

    val centerX: Float
        get() = x + width / 2;

    val centerY: Float
        get() = y + height / 2;

    /**
     * The cast throws unless a Piece is hit at the center. The hit test ignores touchability
     * because pieces are not touchable.
     */
    val piece: Piece
        get() = parent.hit(centerX, centerY, false) as Piece;

    init {
        setSize(size, size)
    }

    /**
     * 현재 그룹의 선 중 [toAvoid]와 연결되지 않은 첫 번째 선의 반대쪽 점을 찾는다.
     * @param toAvoid 선과 연결된 점을 피해서 찾는다.
     * @return 찾은 선의 반대쪽 점, 없으면 null
     */
    private fun findOpenEnd(toAvoid: Dot): Dot? {
        // 현재 그룹에 속하는 모든 선을 찾음
        val linesInGroup = lines.filter { it.group == group }

        // 지정된 점과 연결되지 않는 첫 번째 선을 찾음
        val openLine = linesInGroup.firstOrNull { !it.connects(toAvoid) }

        // 열린 선이 발견된 경우 반대쪽 점을 반환, 아니면 null을 반환
        return openLine?.otherDot(this);
    }

    /**
     * 선으로 연결된 점 중 piece가 있는 점들을 반환하고, 각 점의 그룹을 연결한 선의 그룹으로 설정한다.
     * @return piece가 있는 인접한 점들의 목록
     */
    private fun getOccupiedNeighbors(): List<Dot> {
        val dots = mutableListOf<Dot>();

        lines.forEach { l ->
            val dot = l.otherDot(this);

            if (dot.hasPiece()) {
                dot.group = l.group;
                dots.add(dot);
            }

        }

        return dots;
    }

    /**
     * 이 점에 isInPlay 상태인 piece가 있는지 확인
     * @return 해당 점에 그런 piece가 있는지에 대한 여부
     */
    private fun hasPiece(): Boolean {
        // Captured pieces count as absent, so their dots are treated as empty.
        val actor = parent.hit(centerX, centerY, false);
        return actor is Piece && actor.isInPlay
    }

    /**
     * 현재 그룹의 선 중 [toAvoid]와 연결되지 않고 반대쪽 점이 비어 있는 선이 있는지 확인
     * @param toAvoid 제외할 점
     * @return 그런 선이 있는지에 대한 여부
     */
    private fun hasCaptureMove(toAvoid: Dot): Boolean {
        val linesInGroup = lines.filter { it.group == group };

        return linesInGroup.any { line -> !line.connects(toAvoid) && !line.otherDot(this).hasPiece() };

    }

    /**
     * 인접한 점을 같은 그룹의 선을 따라 넘어갈 수 있는 경우를 모아 맵으로 가져옵니다.
     * @return 키: 인접한 점 너머의 점, 값: 넘어가는 인접한 점
     */
    fun getCaptureTargets(): Map<Dot, Dot> {
        val map = mutableMapOf<Dot, Dot>();

        // getPlayableNeighbors sets each neighbor's group first, and hasCaptureMove and
        // findOpenEnd both read it.
        getPlayableNeighbors().forEach { neighbor ->
            if (neighbor.hasCaptureMove(this)) {
                // Keys are landing dots. If two neighbors lead to the same dot, the later one
                // replaces the earlier.
                neighbor.findOpenEnd(this)?.let { e -> map.put(e, neighbor) };
            }
        }

        return map
    }

    /**
     * piece가 있는 인접한 점 중 piece의 종류가 currentPlayer가 아닌 점들을 가져옵니다.
     * @return 조건에 맞는 인접한 점들의 목록
     */
    fun getPlayableNeighbors(): List<Dot> {
        return getOccupiedNeighbors().filter { element -> element.piece.playerType != GameSettings.currentPlayer };
    }

    /**
     * 이 점에 인접한 모든 빈 점들을 검색하고, 각 점의 그룹을 연결한 선의 그룹으로 설정한다.
     * @return 이 점에 인접한 빈 점들의 목록
     */
    fun getEmptyNeighbors(): List<Dot> {
        val dots = mutableListOf<Dot>();

        lines.forEach { l ->
            val dot = l.otherDot(this);

            if (!dot.hasPiece()) {
                dot.group = l.group;
                dots.add(dot);
            }

        }

        return dots;
    }
}
