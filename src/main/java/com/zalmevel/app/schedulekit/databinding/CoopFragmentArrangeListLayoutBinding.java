/*
 * Wraps an already inflated arrange-list layout. bind looks up the year-month label, the calendar,
 * the list and the empty view by id, and passes them to the constructor, which keeps them as final
 * fields and tags the root. The view model is only stored and announced to listeners. With no
 * bound expressions, invalidateAll, executeBindings and onFieldChange do nothing and no binding is
 * ever pending, so filling the views is left to code outside this class.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel;

/**
 * Binding of coop_fragment_arrange_list_layout.
 * The layout binds no expressions: the variable is kept for the screen's code.
 */
public class CoopFragmentArrangeListLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvYearMonth;

    @NonNull
    public final com.zalmevel.app.schedulekit.calendarview.view.CalendarView calendarView;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvList;

    @NonNull
    public final com.zalmevel.app.schedulekit.custom.view.CoopEmptyView emptyView;

    @Nullable
    protected ArrangeListViewModel mViewModel;

    protected CoopFragmentArrangeListLayoutBinding(DataBindingComponent bindingComponent, View root, android.widget.TextView tvYearMonth, com.zalmevel.app.schedulekit.calendarview.view.CalendarView calendarView, androidx.recyclerview.widget.RecyclerView rvList, com.zalmevel.app.schedulekit.custom.view.CoopEmptyView emptyView) {
        // Zero local observable fields: nothing in this layout is watched, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0);
        this.tvYearMonth = tvYearMonth;
        this.calendarView = calendarView;
        this.rvList = rvList;
        this.emptyView = emptyView;
        // Tags the root with this binding so the data binding library can find the binding again
        // from the view.
        setRootTag(root);
    }

    @NonNull
    public static CoopFragmentArrangeListLayoutBinding bind(@NonNull View view) {
        // The null component selects the default one; each view must exist in the layout under its
        // id, or the matching field holds null.
        return new CoopFragmentArrangeListLayoutBinding(null, view,
                (android.widget.TextView) view.findViewById(R.id.coop_tv_year_month),
                (com.zalmevel.app.schedulekit.calendarview.view.CalendarView) view.findViewById(R.id.coop_calendar_view),
                (androidx.recyclerview.widget.RecyclerView) view.findViewById(R.id.coop_rv_list),
                (com.zalmevel.app.schedulekit.custom.view.CoopEmptyView) view.findViewById(R.id.coop_empty_view));
    }

    public void setViewModel(@Nullable ArrangeListViewModel viewModel) {
        mViewModel = viewModel;
        // Tells property listeners that viewModel changed; no view is updated, since
        // executeBindings is empty.
        notifyPropertyChanged(BR.viewModel);
    }

    @Nullable
    public ArrangeListViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the viewModel variable is known; any other id returns false so the caller sees it
        // was not handled, and a value of another type throws ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((ArrangeListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false because there are no expressions left to evaluate.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
