/*
 * A Dialog in the BaseDialog style that shows the same five-button layout as AppTitleBottomView
 * and forwards clicks to a DialogClickListener. Buttons are looked up and wired in onCreate, so
 * the button fields stay null until the dialog is first created. The listener is read at click
 * time, so it may be set before or after the dialog is shown.
 */
package dr.com.iptv.lib_menu_bar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MenuDialog extends Dialog {
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private DialogClickListener menuClickListener;

    public MenuDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_app_title_bottom);

        button1 = findViewById(R.id.button_1);
        button2 = findViewById(R.id.button_2);
        button3 = findViewById(R.id.button_3);
        button4 = findViewById(R.id.button_4);
        button5 = findViewById(R.id.button_5);

        button1.setOnClickListener(buttonClickListener);
        button2.setOnClickListener(buttonClickListener);
        button3.setOnClickListener(buttonClickListener);
        button4.setOnClickListener(buttonClickListener);
        button5.setOnClickListener(buttonClickListener);
    }

    /**
     * Routes clicks by view id: button_1 through button_5 map to the first through fifth
     * callbacks. With no listener set, clicks are ignored.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuClickListener != null) {
                int id = v.getId();
                if (id == R.id.button_1) {
                    menuClickListener.onFirstClick();
                } else if (id == R.id.button_2) {
                    menuClickListener.onSecondClick();
                } else if (id == R.id.button_3) {
                    menuClickListener.onThirdClick();
                } else if (id == R.id.button_4) {
                    menuClickListener.onFourthClick();
                } else if (id == R.id.button_5) {
                    menuClickListener.onFifthClick();
                }
            }
        }
    };

    public void setMenuClickListener(DialogClickListener listener){
        this.menuClickListener = listener;
    }

    /**
     * Same five callbacks as AppTitleBottomView.MenuClickListener, but a separate type, so one
     * object must implement both to serve the bar and the dialog.
     */
    public interface DialogClickListener {
        void onFirstClick();
        void onSecondClick();
        void onThirdClick();
        void onFourthClick();
        void onFifthClick();
    }
    public interface DialogStateListener{
        void onOpen();
        void onClose();
    }
}
