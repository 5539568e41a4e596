/*
 * Runnable that creates and executes a new CarregarIdiomasTask for its listener, so the scan can
 * start from a posted callback.
 */
package lite.narradordevoz.com;

class IdiomasRunnable implements Runnable {
    final  IniciarTtsListener origem;

    IdiomasRunnable(IniciarTtsListener listener) {
        this.origem = listener;
    }

    @Override
    public void run() {
        try {
            new CarregarIdiomasTask(this.origem).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
