/*
 * Click handler for the tutorials dialog button; its body is empty, so the button only closes the
 * dialog.
 */
package lite.narradordevoz.com;

import android.content.DialogInterface;

class VideoTutoriaisListener implements DialogInterface.OnClickListener {
    final VideoTutoriaisTask tarefa;

    VideoTutoriaisListener(VideoTutoriaisTask videoTutoriaisTask) {
        this.tarefa = videoTutoriaisTask;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
