package com.ixtalin.workoutwatch;

//MainActivity에서 백버튼을 리스너로 받아오기 위한 인터페이스
public interface OnBackPressedListener {
    //백버튼을 받아오기 위한 선언 OnBackPressed();
    public void onBackPressed();
}
