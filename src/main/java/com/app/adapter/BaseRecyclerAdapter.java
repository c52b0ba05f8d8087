/*
 * Base class for RecyclerView adapters that inflates a layout for each view type, wraps it in an
 * ItemViewHolder, links the holder to this adapter and runs the init hooks once per holder. On
 * each bind it runs the bind hooks with the position. Each hook only forwards to the next one in
 * its chain, so a subclass overrides whichever name it likes and the call still reaches the hooks
 * further down. A subclass must supply a layout through one of the layout hooks, or else the last
 * one throws. It must also give a count through getCount or getDataCount, because the default is 0
 * and an empty list results.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.presenter.ImagePresenter;

/**
 * 列表适配器基类: 按布局 id 创建 ItemViewHolder, 创建后调用初始化钩子, 绑定时调用绑定钩子.
 * 子类只覆写需要的钩子; 同义的钩子依次委托, 覆写其中任一个即可:
 * <ul>
 * <li>布局: getLayoutId(viewType) 经各按类型的钩子落到 getLayoutId(), 再到 getLayoutRes(),
 * getItemLayoutId(), getItemLayout()</li>
 * <li>类型: getItemViewType -> getViewType -> getItemType -> getDefaultViewType</li>
 * <li>数量: getItemCount = getHeaderCount + getDataCount(-> getCount) + getExtraCount</li>
 * <li>初始化: initViewHolder -> onViewHolderCreated -> onHolderCreated -> ...</li>
 * <li>绑定: bindData -> bindItem -> onBindItem -> ...</li>
 * </ul>
 */
public abstract class BaseRecyclerAdapter<VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    //列表所在的 Context, 创建第一个 holder 时取得; baseContext/viewContext 为子类沿用的同一对象
    protected Context context;
    protected Context baseContext;
    protected Context viewContext;
    /**
     * Created on the first displayImage call and reused for every later image.
     */
    private ImagePresenter imageLoader;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The context is set only once. If a holder is created before the adapter is attached,
        // onCreateViewHolder sets it instead.
        if (context == null) {
            setContext(recyclerView.getContext());
        }
    }

    private void setContext(Context context) {
        this.context = context;
        this.baseContext = context;
        this.viewContext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            setContext(parent.getContext());
        }
        // attachToRoot is false because RecyclerView adds the row view itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        VH holder = createHolder(view, viewType);
        // The holder is linked to the adapter before the init hooks run, so listeners set there
        // can reach back to the adapter.
        holder.setAdapter(this);
        initViewHolder(holder);
        return holder;
    }

    /**
     * 创建 holder; holder 类型不是 ItemViewHolder 的子类覆写此方法
     */
    @SuppressWarnings("unchecked")
    protected VH createHolder(View itemView, int viewType) {
        // The default builds a plain ItemViewHolder. A subclass whose VH is another class must
        // override this, or the unchecked cast fails where the holder is used as that class.
        return (VH) new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The position is stored on the holder first, because the single-argument bind path reads
        // it from holder.position rather than from a parameter.
        holder.position = position;
        onBindViewHolder((RecyclerView.ViewHolder) holder);
    }

    /**
     * 绑定 holder, 位置为 holder.position
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        bindViewHolder(holder);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(RecyclerView.ViewHolder holder) {
        VH itemHolder = (VH) holder;
        bindData(itemHolder, itemHolder.position);
    }

    /**
     * holder 的条目显示到窗口
     */
    public void onViewAttachedToWindow(VH holder) {
        onHolderAttached(holder);
    }

    public void onHolderAttached(VH holder) {
    }

    // ---------- 布局 ----------

    protected int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    protected int getItemLayoutId(int viewType) {
        return getLayoutRes(viewType);
    }

    protected int getLayoutRes(int viewType) {
        return getLayoutForType(viewType);
    }

    protected int getLayoutForType(int viewType) {
        return getLayoutIdForType(viewType);
    }

    protected int getLayoutIdForType(int viewType) {
        return getLayoutIdByType(viewType);
    }

    protected int getLayoutIdByType(int viewType) {
        return getLayoutByType(viewType);
    }

    protected int getLayoutByType(int viewType) {
        // an adapter without one item layout (0) gives each row's layout as its view type
        int layout = getLayoutId();
        // For example, when getLayoutId() is overridden to return 0 and getItemViewType returns
        // R.layout.item_a for some rows, those rows inflate item_a. The default getItemLayout
        // throws, so 0 only comes from an override.
        return layout == 0 ? viewType : layout;
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return getItemLayout();
    }

    /**
     * 该位置条目所用的布局
     */
    protected int getItemLayout(int position) {
        // Runs the type chain and then the layout chain for that position, the same way
        // onCreateViewHolder picks the layout for a type.
        return getLayoutId(getItemViewType(position));
    }

    protected int getItemLayout() {
        // Reached only when no layout hook along the chain is overridden.
        throw new IllegalStateException(getClass().getName() + " gives no item layout");
    }

    // ---------- 类型 ----------

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    protected int getViewType(int position) {
        return getItemType(position);
    }

    protected int getItemType(int position) {
        // With the default type 0 every row shares one layout, and getLayoutByType then uses
        // getLayoutId().
        return getDefaultViewType();
    }

    protected int getDefaultViewType() {
        return 0;
    }

    /**
     * 网格布局中该位置占的列数
     */
    public int getSpanSize(int position) {
        return 1;
    }

    // ---------- 数量与位置 ----------

    @Override
    public int getItemCount() {
        // For example, 1 header, 10 data rows and 1 footer give 12 positions. Rows 0 and 11 are
        // the extra rows, and rows 1 to 10 are data.
        return getHeaderCount() + getDataCount() + getExtraCount();
    }

    /**
     * 数据条数
     */
    public int getDataCount() {
        return getCount();
    }

    public int getCount() {
        return 0;
    }

    /**
     * 数据之前的条目数(头部)
     */
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * 数据之后的条目数(尾部)
     */
    protected int getExtraCount() {
        return 0;
    }

    /**
     * 列表位置对应的数据下标
     */
    protected int getDataPosition(int position) {
        // With 2 header rows, list position 5 maps to data index 3. Header positions give negative
        // indexes, so callers must check that themselves.
        return position - getHeaderCount();
    }

    protected int getRealPosition(int position) {
        return getDataPosition(position);
    }

    // ---------- 初始化 holder (只在创建时一次, 适合设置监听) ----------

    public void initViewHolder(VH holder) {
        onViewHolderCreated(holder);
    }

    public void onViewHolderCreated(VH holder) {
        onHolderCreated(holder);
    }

    public void onHolderCreated(VH holder) {
        onItemViewCreated(holder);
    }

    public void onItemViewCreated(VH holder) {
        onItemHolderCreated(holder);
    }

    public void onItemHolderCreated(VH holder) {
        onInitViewHolder(holder);
    }

    public void onInitViewHolder(VH holder) {
        initItemView(holder);
    }

    public void initItemView(VH holder) {
        setClickListeners(holder);
    }

    public void setClickListeners(VH holder) {
        bindListeners(holder);
    }

    protected void bindListeners(VH holder) {
        bindClickListeners(holder);
    }

    public void bindClickListeners(VH holder) {
        bindActions(holder);
    }

    /** Both forms of onViewAttached, each once: an override of one may call super with the other's type. */
    public void bindActions(VH holder) {
        onViewAttached(holder);
        onViewAttached((RecyclerView.ViewHolder) holder);
    }

    public void onViewAttached(VH holder) {
    }

    public void onViewAttached(RecyclerView.ViewHolder holder) {
    }

    // ---------- 绑定数据 ----------

    protected void bindData(VH holder, int position) {
        bindItem(holder, position);
    }

    protected void bindItem(VH holder, int position) {
        onBindItem(holder, position);
    }

    protected void onBindItem(VH holder, int position) {
        bindView(holder, position);
    }

    protected void bindView(VH holder, int position) {
        onBindData(holder, position);
    }

    protected void onBindData(VH holder, int position) {
        convert(holder, position);
    }

    protected void convert(VH holder, int position) {
        onBindHolder(holder, position);
    }

    protected void onBindHolder(VH holder, int position) {
        onBindView(holder, position);
    }

    protected void onBindView(VH holder, int position) {
    }

    // ---------- 刷新 ----------

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void refresh(int position) {
        notifyItemChanged(position);
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    public void notifyMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    // ---------- 条目显示 ----------

    protected String getString(int resId) {
        // Needs context, which is set only after the adapter is attached or has created a holder.
        return context.getString(resId);
    }

    protected void displayImage(String url, ImageView imageView, int defaultResId) {
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        imageLoader.displayImage(url, imageView, defaultResId);
    }

    protected void loadImage(ItemViewHolder holder, int viewId, String url, int defaultResId) {
        holder.loadImage(viewId, url, defaultResId);
    }

    /**
     * 显示或隐藏整个条目; 隐藏时不占位置
     */
    protected void setHolderVisible(VH holder, boolean visible) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // With no layout params yet, only the visibility changes.
        if (params != null) {
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Height 0 together with GONE removes the row's space. Showing the row again sets
                // WRAP_CONTENT, so a fixed height from the layout is not restored.
                params.height = 0;
            }
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 排行列表: 已在头部展示的条目(false)不在列表中占位, 其余(true)正常显示
     */
    protected void setHeaderStyle(VH holder, boolean isListRow) {
        setHolderVisible(holder, isListRow);
    }
}
