import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/** Picks a new random goal inside an area every tokenA ms and ends by itself after tokenB ms (0: never). */
public class PathMover {
    public MovingRole owner;
    public long tokenA = 1500L, tokenB = 8000L;
    public Point goal;
    private final Rect area;
    private final Timer timer = new Timer();
    private final Random random = new Random();

    public PathMover(Rect area, Point start) {
        this.area = area;
        goal = start;
    }
    public void start() {
        owner.tracking = true;
        timer.schedule(new TimerTask() {
            public void run() {
                goal = new Point(area.x + random.nextInt(area.w), area.y + random.nextInt(area.h));
            }
        }, tokenA, tokenA);
        if (tokenB != 0L) {
            timer.schedule(new TimerTask() {
                public void run() {
                    // The next beginMove starts afresh from where the owner stands.
                    stop();
                    owner.tracking = false;
                }
            }, tokenB);
        }
    }
    public void stop() {
        timer.cancel();
    }
}
