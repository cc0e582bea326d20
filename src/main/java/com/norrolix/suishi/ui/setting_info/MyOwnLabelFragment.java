/*
 * Shows pages of labels fetched through OwnLabelViewModel as buttons in one flow layout, and
 * copies each tapped label into a second flow layout of chosen ones. The view model owns the
 * shared state: the map of chosen ids to names and the running offset that the change button pages
 * through. Saving sends the chosen ids. Once the returned LiveData reports true, it opens
 * ExclusiveTestActivity and finishes the current activity.
 */
package com.norrolix.suishi.ui.setting_info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.nex3z.flowlayout.FlowLayout;
import com.norrolix.suishi.ExclusiveTestActivity;
import com.norrolix.suishi.R;
import com.norrolix.suishi.control.BaseFragment;
import com.norrolix.suishi.model.LabelItemBean;

import java.util.List;

public class MyOwnLabelFragment extends BaseFragment {

    /**
     * Labels asked for per page. It is also the value the running offset holds after exactly one
     * fetch, which the page observer uses to tell an empty first page from an empty later one.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.head_title)
    TextView headTitleView;

    @BindView(R.id.flow_select)
    FlowLayout selectFlow;

    @BindView(R.id.flow_selected)
    FlowLayout selectedFlow;
    private OwnLabelViewModel mViewModel;



    public static MyOwnLabelFragment newInstance(String param1, String param2) {
        MyOwnLabelFragment fragment = new MyOwnLabelFragment();
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_own_label;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize() {
        // Scoped to this fragment, so the chosen labels and the offset live as long as this
        // fragment's view model, for example across a rotation.
        mViewModel = ViewModelProviders.of(this).get(OwnLabelViewModel.class);
        headTitleView.getPaint().setFakeBoldText(true);
        observes();
        questDatas();
    }

    /**
     * Always asks for the first page, yet the view model still adds PAGE_SIZE to its offset, so
     * after the first call the offset is 20 and the next change asks for labels from 20 onward.
     */
    public void questDatas(){
        mViewModel.getLabelDatas(0,PAGE_SIZE);
    }

    public void observes(){
        mViewModel.getLabelDatas().observe(this, new Observer<List<LabelItemBean>>() {
            @Override
            public void onChanged(List<LabelItemBean> labelItemBeans) {
                // An empty later page means the offset ran past the end, so the offset is reset and
                // the first page is fetched again, making "change" wrap around. An empty first page
                // (changeOffset one page on) means there are no labels, so nothing is fetched again.
                if(labelItemBeans.isEmpty()){
                    Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                    if (mViewModel.getChangeOffset() > PAGE_SIZE) {
                        mViewModel.resetChangeOffset();
                        mViewModel.getLabelDatas(0,PAGE_SIZE);
                    }
                }else {
                    // Each non-empty page replaces every choice button but leaves the chosen row
                    // alone.
                    selectFlow.removeAllViews();
                    for (LabelItemBean item : labelItemBeans) {
                        View selectItemview = LayoutInflater.from(getContext()).inflate(R.layout.select_label_item,null);
                        Button labelButton = selectItemview.findViewById(R.id.label);
                        labelButton.setText(item.getName());
                        // The click listener reads this tag back as an Integer id.
                        labelButton.setTag(R.id.tag_first,item.getId());
                        // A label picked on an earlier page shows as selected again when its page
                        // comes back round.
                        if (mViewModel.getSelectedLabels().containsKey(item.getId())){
                            labelButton.setSelected(true);
                            labelButton.setTextColor(Color.WHITE);
                        }
                        labelButton.setOnClickListener(selectLabelListener);
                        selectFlow.addView(selectItemview);
                    }
                    loadService.showSuccess();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.save)
    public void sava() {
        if(!mViewModel.getSelectedLabels().isEmpty()) {
            // A new LiveData is returned per save, so each tap adds its own observer. A failed
            // save stays on this screen with the picked labels.
            mViewModel.addLabels().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (aBoolean) {
                        toAnswerFlow();
                    } else {
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            Toast.makeText(getContext(), "至少选择一个标签", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.change)
    public void change(){
        // Requests from the current offset, which the request itself then raises: after the first
        // load the offset is 20, so this asks for labels 20 to 39 and leaves the offset at 40.
        mViewModel.getLabelDatas(mViewModel.getChangeOffset(),PAGE_SIZE);
    }

    private void toAnswerFlow(){
        Intent intent = new Intent(getContext(), ExclusiveTestActivity.class);
        startActivity(intent);
        // Finishing the current activity keeps back from returning to the label screen.
        getActivity().finish();
    }



    /**
     * Taps only ever mark a label selected, and nothing here clears a choice. addSelectedLabel
     * returns true for an id already held, so a second tap on the same label adds no second copy
     * to the chosen row.
     */
    private View.OnClickListener selectLabelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button labelButton = (Button) v;
            int id = (Integer) v.getTag(R.id.tag_first);
            v.setSelected(true);
            labelButton.setTextColor(Color.WHITE);
            String name = labelButton.getText().toString();
            if (!mViewModel.addSelectedLabel(id,name)) {
                View selectedView = LayoutInflater.from(getContext()).inflate(R.layout.selected_label_item, null);
                Button labelBtn = selectedView.findViewById(R.id.label);
                labelBtn.setText(name);
                labelBtn.setTag(R.id.tag_first, id);
                selectedFlow.addView(selectedView);
            }
        }
    };
}
