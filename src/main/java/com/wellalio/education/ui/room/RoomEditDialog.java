/*
 * Bottom dialog that collects a classroom name, used both to create a room and to rename one. With
 * no room in its arguments it stays in create mode. With a room it prefills the name, retitles
 * itself for editing, relabels the action button and shows the remaining lesson count. Pressing
 * the action button with a non-empty name dismisses the dialog and passes the text to the
 * OnStringBackListener, which callers set after newInstance. The soft keyboard is opened for the
 * name field and hidden again on dismiss and destroy.
 */
package com.wellalio.education.ui.room;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialogFragment;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ScreenUtil;

public class RoomEditDialog extends BaseDialogFragment implements View.OnClickListener {
    EditText roomName;
    TextView coureNumber;
    ScheduleRoomListBean roomBean;
    View lenNameLimit;
    OnStringBackListener onStringBackListener;

    public void setOnStringBackListener(OnStringBackListener onStringBackListener) {
        this.onStringBackListener = onStringBackListener;
    }

    /**
     * A null bean is stored as is and read back as null in loadData, which keeps the dialog in
     * create mode.
     */
    public static RoomEditDialog newInstance(ScheduleRoomListBean roomBean) {
        RoomEditDialog roomEditDialog = new RoomEditDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomBean", roomBean);
        roomEditDialog.setArguments(bundle);
        return roomEditDialog;
    }

    @Override
    protected void initAnimation() {
        if (getDialog() == null || getDialog().getWindow() == null) { return; }
        getDialog().getWindow().setWindowAnimations(R.style.popupAnimation);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) { return; }
        // Applied in onStart, where the dialog and its window exist: full screen width and a fixed
        // 288 dp height.
        getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(), ScreenUtil.getPxByDp(288));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only if a text view holds focus at dismiss time.
        if (getDialog().getCurrentFocus() instanceof TextView) {
             KeyboardUtils.hideSoftInput(getActivity());
        }
        super.dismiss();
    }

    @Override
    protected void initView(Bundle bundle) {
        roomName =  (EditText)this.findViewById(R.id.roomName);
        coureNumber =  (TextView)this.findViewById(R.id.coureNumber);
        lenNameLimit = this.findViewById(R.id.lenNameLimit);
        KeyboardUtils.showSoftInput(roomName);
        roomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                String roomName = RoomEditDialog.this.roomName.getText().toString();
                // The length note appears from ten characters on: nine characters hide it and ten
                // show it. INVISIBLE keeps its space, so the layout does not jump.
                lenNameLimit.setVisibility(!TextUtils.isEmpty(roomName) && roomName.length() >= 10 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    protected void viewLoaded(Bundle bundle) {
        this.findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        this.findViewById(R.id.dialog_btn_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            case R.id.dialog_btn_action:
                String s = roomName.getText().toString();
                 // An empty name keeps the dialog open and shows the field's hint as a toast.
                 if(TextUtils.isEmpty(s)){
                        ToastUtil.show(roomName.getHint());
                        return;
                    }
                // The dialog is dismissed before the callback runs, so the caller's work starts
                // with the dialog already closing.
                baseDismiss();
                onStringBackListener.onStringBack(s);
                break;
        } 
    }

    @Override
    protected void loadData(Bundle bundle) {  
        if(getArguments() != null){
            roomBean = (ScheduleRoomListBean)getArguments().getSerializable("roomBean");
        }
        // Only an existing room switches the dialog to edit wording and fills in its name and
        // remaining lessons.
        if(roomBean != null){
            roomName.setText(roomBean.getName());
            ((TextView)findViewById(R.id.title)).setText("编辑教室");
            ((TextView)findViewById(R.id.dialog_btn_action)).setText("保存");
            coureNumber.setText(String.format("还有%s节课", roomBean.getHourRes()));
        }
        // The lesson count is removed from the layout in create mode, where there is no room to
        // count.
        findViewById(R.id.coureNumber).setVisibility(roomBean == null ? View.GONE:View.VISIBLE); 
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_room_create;
    }
}
