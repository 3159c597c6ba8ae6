/*
 * Backs a two-level expandable list of category rows grouped under string headers, and supplies
 * the pinned-header callbacks the custom list view uses to draw and push its floating group title.
 * getChildView fills recycled rows and, through setTag, stamps each clickable view with its row's
 * value, names and positions, which the checkbox listener and onClick read back instead of holding
 * row references. Selecting or renaming writes straight into the shared childrenData beans. A
 * rename takes two clicks: a name or edit click saves the row into fields and opens one reused
 * dialog, then its OK branch writes the alias and refreshes.
 */
package com.aldator.timiclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.view.PinnedHeaderExpandableListView;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.LoadingDialogs;
import app.common.StringUtils;

import java.util.List;

/**
 * 自定义的适配器，实现 HeaderAdapter 和 OnClickListener 接口
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter,View.OnClickListener{
	public static final String Integer=null;
	private Context context;
	public RelativeLayout.LayoutParams layoutParams;
	private LayoutInflater inflater;
	private PinnedHeaderExpandableListView listView;
	private EditText et_input;
	private String typeName,typeAlias;
	private int typeValue,resId;
	private Integer childId,groupId;
	private View typeDialog;
	// 更新状态的集合
	private SparseIntArray groupStatusMap = new SparseIntArray();
	
	// 组名称
	private String[] groupData;
	
	// 组名称对应的对象数据
	private List<List<CategoryLevel1Bean>> childrenData;
	
	/**
	 * The rename dialog view and its input are inflated once here and reused for every rename, so
	 * onClick has to reset the text field each time the dialog opens.
	 */
	public PinnedHeaderExpandableAdapter(List<List<CategoryLevel1Bean>> childrenData, String[] groupData,Context context, PinnedHeaderExpandableListView listView) {
		this.groupData = groupData;
		this.childrenData = childrenData;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		typeDialog=inflater.inflate(R.layout.modfy_type_name_dialog,null);
		et_input = ((EditText) typeDialog.findViewById(R.id.et_input));
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 设置可以点击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 取得给定分组和给定子视图的数据用于显示
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenData.get(groupPosition).get(childPosition);
	}

	// 取得显示给定分组给定子位置的数据用的视图
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = createChildrenView(holder);
		}

		
		CategoryLevel1Bean data = childrenData.get(groupPosition).get(childPosition);

		// Values above 1000 are user-defined categories. The name label itself shows the alias,
		// orange once renamed or grey while it still equals the custom placeholder, and the edit
		// label is blanked. Other rows show the built-in name, with the alias in the edit label,
		// grey while it equals the edit placeholder.
		if (data.getTypeValue()>1000){
			if (!context.getString(R.string.custom).equals(data.getTypeAlias())) {
				holder.typeNameView.setTextColor(context.getResources().getColor(R.color.color_FFA632));
			}else {
				holder.typeNameView.setTextColor(context.getResources().getColor(R.color.color_999));
			}
			holder.typeNameView.setText(data.getTypeAlias());
			holder.editView.setText("");
		}else {
			holder.typeNameView.setTextColor(context.getResources().getColor(R.color.color_414152));
			if (context.getString(R.string.edit).equals(data.getTypeAlias())) {
				holder.editView.setTextColor(context.getResources().getColor(R.color.color_999));
			}else {
				holder.editView.setTextColor(context.getResources().getColor(R.color.color_FFA632));
			}
			holder.typeNameView.setText(data.getTypeName());
			holder.editView.setText(data.getTypeAlias());
		}
		
		int value = data.getTypeValue();
		int iconResId = CommonUtils.getTypeBigDrawableId(value);
		holder.typeImageView.setBackgroundResource(iconResId);
		// Values 0 and 1 get a small 16dp disabled marker with a 10dp right margin, and all others
		// get the 30dp checkbox drawable with a 3dp margin. Both branches set width, height and
		// margin because the params belong to a possibly recycled view and would otherwise keep
		// the previous row's sizes.
		if (value == 0 || value == 1) {
			layoutParams = (RelativeLayout.LayoutParams) holder.stateCheckBox.getLayoutParams();
			layoutParams.width = StringUtils.dpToPx(context,16.0F);
			layoutParams.height = layoutParams.width;
			layoutParams.rightMargin = StringUtils.dpToPx(context,10.0F);
			holder.stateCheckBox.setBackgroundResource(R.drawable.type_disble);
		}else {
			layoutParams = (RelativeLayout.LayoutParams) holder.stateCheckBox.getLayoutParams();
			layoutParams.width = StringUtils.dpToPx(context,30.0F);
			layoutParams.height = layoutParams.width;
			layoutParams.rightMargin = StringUtils.dpToPx(context,3.0F);
			holder.stateCheckBox.setBackgroundResource(R.drawable.checkbox_state);
		}
			// Runs after the data binding and performs setChecked, so the checkbox tags already
			// point at this row when the checked-change listener fires.
			setTag(childPosition, groupPosition, holder, data, value, iconResId);
		return convertView;
	}
	
	/** 为每一个View打上标记，选择、编辑时再拿出来 **/
	private void setTag(final int childPosition, final int groupPosition, ChildViewHolder holder, CategoryLevel1Bean data, int value, int iconResId) {
		holder.stateCheckBox.setTag(R.id.typeValue,value);
		holder.stateCheckBox.setTag(R.id.position,childPosition);
		holder.stateCheckBox.setTag(R.id.itemId, groupPosition);
		holder.stateCheckBox.setTag(R.id.canCheck, !context.getString(R.string.custom).equals(data.getTypeAlias()));
		holder.stateCheckBox.setChecked(data.isSelected());

		holder.typeNameView.setTag(R.id.resId,iconResId);
		holder.typeNameView.setTag(R.id.typeName,data.getTypeName());
		holder.typeNameView.setTag(R.id.typeAlias,data.getTypeAlias());
		holder.typeNameView.setTag(R.id.typeValue,value);
		holder.typeNameView.setTag(R.id.position,childPosition);
		holder.typeNameView.setTag(R.id.itemId, groupPosition);

		holder.editView.setTag(R.id.resId,iconResId);
		holder.editView.setTag(R.id.typeName,data.getTypeName());
		holder.editView.setTag(R.id.typeAlias,data.getTypeAlias());
		holder.editView.setTag(R.id.typeValue,value);
		holder.editView.setTag(R.id.position,childPosition);
		holder.editView.setTag(R.id.itemId, groupPosition);
	}

	// 取得给定分组包含的子视图数量
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty outer list gives 0 for any group; otherwise groupPosition must be a
		// valid index into childrenData.
		if (childrenData == null || childrenData.isEmpty()) {
			return 0;
		}
		return childrenData.get(groupPosition).size();
	}

	public List<List<CategoryLevel1Bean>> getChildrenData() {
		return childrenData;
	}

	// 取得指定分组的数据
	@Override
	public Object getGroup(int groupPosition) {
		return groupData[groupPosition];
	}

	// 取得分组数
	@Override
	public int getGroupCount() {
		return groupData.length;
	}

	// 取得显示指定分组的视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}
		ImageView groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
		if (isExpanded) {
			groupIcon.setImageResource(R.drawable.arrows_bottom);
		} else {
			groupIcon.setImageResource(R.drawable.arrows_right);
		}
		TextView groupInfo = (TextView) convertView.findViewById(R.id.group_info);
		groupInfo.setText(groupData[groupPosition]);
		return convertView;
	}

	
	/**
	 * Runs once per new row view, and the listeners attached here serve whatever rows the view
	 * shows later, which is why they read positions from tags rather than capturing them.
	 */
	private View createChildrenView(ChildViewHolder holder) {
		View convertView = inflater.inflate(R.layout.custom_tag_child, null);
		holder.typeImageView = (ImageView) convertView.findViewById(R.id.iv_typeImage);
		holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_typeName);
		holder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
		holder.stateCheckBox = (CheckBox) convertView.findViewById(R.id.cbState);
		holder.typeNameView.setOnClickListener(this);
		holder.editView.setOnClickListener(this);
		holder.stateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					Integer typeValue = (Integer) buttonView.getTag(R.id.typeValue);
					Integer childposition = (Integer) buttonView.getTag(R.id.position);
					Integer groupposition = (Integer) buttonView.getTag(R.id.itemId);
					boolean canCheck = (Boolean) buttonView.getTag(R.id.canCheck);
					// Rows with value 0 or 1 are ignored, matching the disabled marker drawn for
					// them.
					if (typeValue != null && childposition != null && groupposition != null
							&& typeValue != 0 && typeValue != 1) {
						if (isChecked) {
							if (canCheck) {
								childrenData.get(groupposition).get(childposition).setSelected(true);
							}else {
								// An unnamed custom category cannot be selected: the box is
								// reverted, the bean cleared and a toast asks for a name first.
								// The revert fires this listener again with isChecked false, which
								// only clears the flag once more.
								buttonView.setChecked(false);
								childrenData.get(groupposition).get(childposition).setSelected(false);
								LoadingDialogs.showToastById(context, R.string.prompt_edit_category_name);
							}
						} else {
							childrenData.get(groupposition).get(childposition).setSelected(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.custom_tag_group, null);
	}

	// 0: 隐藏, 1: 显示, 2: 被推上去
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 on a group's last child so the next group pushes the header up, 0 on a
		// collapsed group's own row (childPosition -1), and 1 otherwise. For a group with 3
		// children, childPosition 2 returns 2 and childPosition 0 returns 1.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		String groupData = this.groupData[groupPosition];
		((TextView) header.findViewById(R.id.group_info)).setText(groupData);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Stores the per-group status set by the list view; getGroupClickStatus reads back 0 for
		// groups never set.
		groupStatusMap.put(groupPosition, status);

	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Replaces the backing list without notifying, so callers need notifyDataSetChanged for the
	 * rows to redraw.
	 */
	public void setChildrenData(List<List<CategoryLevel1Bean>> childrenData) {
		this.childrenData = childrenData;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		Integer dialogType = 4;
		switch (view.getId()) {
			case R.id.tv_typeName:
				// Only custom categories (above 1000) open the dialog here, and tv_edit below
				// handles values under 1000, so a value of exactly 1000 opens neither. The row's
				// details are saved into fields because the later bt_ok click has no row of its
				// own to read.
				typeValue = (Integer) view.getTag(R.id.typeValue);
				if (typeValue > 1000) {
					//打开dialog
					resId = (Integer) view.getTag(R.id.resId);
					typeName = (String) view.getTag(R.id.typeName);
					typeAlias = (String) view.getTag(R.id.typeAlias);
					childId = (Integer) view.getTag(R.id.position);
					groupId = (Integer) view.getTag(R.id.itemId);
					// While the alias is still the placeholder it appears as a hint over an empty
					// field. Otherwise the field is prefilled with the alias and the cursor placed
					// at its end. Both branches reset the text because the same field is reused
					// between opens.
					if (context.getString(R.string.custom).equals(typeAlias)) {
						et_input.setHint(typeAlias);
						et_input.setText("");
					}else {
						et_input.setText(typeAlias);
						et_input.setSelection(typeAlias.length());
					}
					LoadingDialogs.showInputDialog(this,context,typeDialog,resId,typeName,dialogType);
				}
				break;
			case R.id.tv_edit:
				typeValue = (Integer) view.getTag(R.id.typeValue);
				if (typeValue < 1000) {
					//打开dialog
					resId = (Integer) view.getTag(R.id.resId);
					typeName = (String) view.getTag(R.id.typeName);
					typeAlias = (String) view.getTag(R.id.typeAlias);
					childId = (Integer) view.getTag(R.id.position);
					groupId = (Integer) view.getTag(R.id.itemId);
					if (context.getString(R.string.edit).equals(typeAlias)) {
						et_input.setHint(typeAlias);
						et_input.setText("");
					}else {
						et_input.setText(typeAlias);
						et_input.setSelection(typeAlias.length());
					}
					LoadingDialogs.showInputDialog(this,context,typeDialog,resId,typeName,dialogType);
				}
				break;
			case R.id.bt_ok:
				// Uses the typeValue, groupId and childId saved by the last name or edit click. An
				// empty or blank entry restores the matching placeholder, custom above 1000 or
				// edit otherwise, so the row renders as unnamed again.
				typeAlias = et_input.getText().toString().trim();
				if (TextUtils.isEmpty(typeAlias)) {
					if (typeValue > 1000){
						typeAlias = context.getString(R.string.custom);
					}else {
						typeAlias = context.getString(R.string.edit);
					}
				}
				childrenData.get(groupId).get(childId).setTypeAlias(typeAlias);
				notifyDataSetChanged();
				// 继续执行下面的关闭对话框
			case R.id.bt_cancle:
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard using the input's window token before the dialog is
				// dismissed, for both OK and cancel.
				imm.hideSoftInputFromWindow(et_input.getWindowToken(),0);
				LoadingDialogs.dismissInputDialog();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Cached child views, stored as the row view's tag in createChildrenView and read back in
	 * getChildView.
	 */
	public class ChildViewHolder {
		public ImageView typeImageView;
		public TextView typeNameView;
		public TextView editView;
		public CheckBox stateCheckBox;
	}
	
}
