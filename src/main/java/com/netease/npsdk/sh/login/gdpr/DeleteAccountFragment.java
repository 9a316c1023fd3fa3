/*
 * Delete-account page hosted by GdprManagerActivity: it lists the game names held in the
 * activity's games list, asks the user to type a confirmation phrase, and sends the delete request
 * only when the typed text equals that phrase exactly. On a zero error code from the server it
 * asks the activity to switch to the exit page. Other codes show the server's message, and network
 * failures show a generic toast. The host reference is set on attach and cleared on detach, which
 * lets a late response see no host and return without acting.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class DeleteAccountFragment extends PageFragment {
    Button confirm;
    TextView describe;
    EditText edDelete;
    LinearLayout deleteLl,gameList;
    GdprManagerActivity mActivity;
    /**
     * The phrase the user must type, read from string resources in onCreateView; being static, it
     * is shared by every instance of this page.
     */
    private static String confirmDeleteText ;

    /**
     * Both attach overloads cast the host to GdprManagerActivity, so attaching this page to any
     * other activity throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GdprManagerActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GdprManagerActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_fragment"), null);
        confirm = v.findViewById(ResourceUtils.getResourceId(getActivity(),"confirm"));
        describe = v.findViewById(ResourceUtils.getResourceId(getActivity(),"describe"));
        edDelete = v.findViewById(ResourceUtils.getResourceId(getActivity(),"ed_delete"));
        deleteLl = v.findViewById(ResourceUtils.getResourceId(getActivity(),"delete_ll"));
        gameList = v.findViewById(ResourceUtils.getResourceId(getActivity(),"game_list"));
        confirmDeleteText = ResourceUtils.getString(getActivity(), "ne_sh_confirm_delete_content");

        confirm.setOnClickListener(this);

        // Swaps the input row's background between its focused and unfocused drawables as the edit
        // box gains or loses focus.
        edDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input_pre"));
                }else{
                    deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input"));
                }
            }
        });

        String content1 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm1");
        String content2 =ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm2");
        String content3 =ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm3");
        String content = content1 + content2 +content3;
        SpannableString content_s = new SpannableString(content);
        // Only the middle part turns red: the span starts at content1's length and ends,
        // exclusive, at the length of content1 plus content2; e.g. lengths 5, 8 and 4 give a
        // 17-character text with characters 5 to 12 in red.
        content_s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), content1.length(), (content1 + content2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describe.setText(content_s);

        // Uses whatever games holds right now; once the activity's game query succeeds it replaces
        // this page with a new instance, whose view is built from the filled list.
        showGameList();
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if(id == ResourceUtils.getResourceId(getActivity(),"confirm")){
            String inputStr = edDelete.getText().toString();
            // Needs an exact, case-sensitive match; any other input, empty included, only shows
            // the incorrect-input toast and sends nothing.
            if(confirmDeleteText.equals(inputStr)){
                deleteAccount();
            }else{
                Toast.makeText(mActivity, ResourceUtils.getString(mActivity,"ne_sh_incorrect_input"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showGameList(){
        List<String> list = mActivity.games;
        // An empty list adds no rows; otherwise each name inflates one item row that is appended
        // to gameList in list order.
        if(list.size() > 0){
            for (String s : list){
                View inflate = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_game_list_item"), null);
                TextView name = inflate.findViewById(ResourceUtils.getResourceId(getActivity(), "name"));
                name.setText(s);
                gameList.addView(inflate);
            }
        }
    }

    private void deleteAccount() {
        ComReq cq = new ComReq();
        IPW writer = new IPW();
        // The request body is the single length-prefixed UTF-8 string "Delete".
        writer.writeUTF8WithULEB128Length("Delete");
        cq.request(mActivity, 2, false, writer, NPSdkProtocol.DELETE_ACCOUNT_REQ, NPSdkProtocol.DELETE_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean isSuccess, IPR packetReader, String hint) {
                if (mActivity == null) {
                    return;
                }
                String msg;
                if(isSuccess) {
                    // The reads follow the response layout in order: a 16-bit error code, then a
                    // length-prefixed UTF-8 message.
                    int errCode = packetReader.readU16();
                    msg = packetReader.readUTF8AsStringWithULEB128Length();
                    if (errCode == 0) {
                        mActivity.jumpToExitGame();
                    } else if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    msg = ResourceUtils.getString(mActivity, "toastmsg_network_error");
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
