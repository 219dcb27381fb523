// Stand-in for the host platform's ThreadPools: runs each task on a thread of its own, which does not keep
// the process alive.
package kd.bos.threads;

public class ThreadPools {

    public static void executeOnce(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
