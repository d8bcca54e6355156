import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/** Picks a new random goal inside an area every goalInterval ms and ends by itself after moveDuration ms (0: never). */
public class PathMover {
    public MovingRole owner;
    public long goalInterval = 1500L, moveDuration = 8000L;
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
        }, goalInterval, goalInterval);
        if (moveDuration != 0L) {
            timer.schedule(new TimerTask() {
                public void run() {
                    // The next beginMove starts afresh from where the owner stands.
                    stop();
                    owner.tracking = false;
                }
            }, moveDuration);
        }
    }
    public void stop() {
        timer.cancel();
    }
}
