package com.zalmevel.app.schedulekit.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment base of the schedule screens. It inflates getLayoutId into the binding class named by
 * the first type argument (through its static bind(View)), asks the subclass for its view model
 * and puts it into the binding as variable initVariableId, sets up the top bar the layout holds,
 * then calls init.
 */
public abstract class BaseMVVMFragment<B extends ViewDataBinding, VM extends BaseMVVMViewModel> extends BaseFragment {

    protected B binding;
    protected VM viewModel;
    private TopBar topBar;

    /** Told with the data a later screen returned under a key. */
    public interface OnReturnDataListener<T> {
        void onReturnData(T data);
    }

    public abstract int initVariableId();

    public abstract VM initViewModel();

    public abstract TopBar obtainTopBar();

    public abstract void init(View view, Bundle savedInstanceState);

    public boolean needTopBar() {
        return true;
    }

    public void initTopBar(TopBar topBar) {
        if (topBar != null) {
            topBar.setDefaultBackAction(this::onTopBarBack);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        binding = createBinding(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        viewModel = initViewModel();
        binding.setVariable(initVariableId(), viewModel);
        if (needTopBar()) {
            topBar = obtainTopBar();
            initTopBar(topBar);
        }
        onFragmentResult();
        init(view, savedInstanceState);
        binding.executePendingBindings();
    }

    @Override
    public TopBar getTopBar() {
        return topBar != null ? topBar : super.getTopBar();
    }

    /** Where subclasses register for the data later screens return (setReturnDataListener). */
    protected void onFragmentResult() {
    }

    /**
     * Later screens return their data to the nav host's fragment manager, also when this screen is
     * a page inside the main screen.
     */
    @SuppressWarnings("unchecked")
    public <T> void setReturnDataListener(String key, OnReturnDataListener<T> listener) {
        androidx.fragment.app.Fragment screen = this;
        while (screen.getParentFragment() != null && !(screen.getParentFragment() instanceof NavHostFragment)) {
            screen = screen.getParentFragment();
        }
        screen.getParentFragmentManager().setFragmentResultListener(key, this, (requestKey, result) -> {
            if (listener != null) {
                listener.onReturnData((T) result.get(requestKey));
            }
        });
    }

    public void startFragment(NavDirections directions) {
        NavHostFragment.findNavController(this).navigate(directions);
    }

    private void onTopBarBack() {
        if (!onBackClick() && !NavHostFragment.findNavController(this).navigateUp()) {
            requireActivity().finish();
        }
    }

    @SuppressWarnings("unchecked")
    private B createBinding(View view) {
        Class<?> bindingClass = findBindingClass();
        try {
            Method bind = bindingClass.getMethod("bind", View.class);
            return (B) bind.invoke(null, view);
        } catch (Exception e) {
            throw new IllegalStateException("cannot bind " + bindingClass, e);
        }
    }

    private Class<?> findBindingClass() {
        Class<?> c = getClass();
        while (c != null) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseMVVMFragment.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException("no binding type on " + getClass());
    }
}
