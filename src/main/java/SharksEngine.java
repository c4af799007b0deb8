class SharksEngine {

  
  private GameCanvas canvas;

  
  SharksLocation[] array; 

  
  SharksEngine(GameCanvas canvas) {
    this.canvas = canvas;
    array = new SharksLocation[2];
    array[0] = new SharksLocation(canvas);
    array[1] = new SharksLocation(canvas);    
  }
  
  void init() {
    array[0].init();
    array[1].init();
    array[1].randomize(array[0]);    
  }

  SharksLocation[] getLocations() {
    return array;
  }

  
  // marks a shark as hit when the point (x, y) falls inside its area
  void check(int x, int y, int diam) {
    int h=0;
    int w=0;

    for (int i=0; i<array.length; i++) {
      w=array[i].w;
      h=array[i].h;
      // The strict bounds mean a point on the shark's edge misses. Only a shark in state ALIVE can be
      // hit, so each hit counts once.
      if (
          (x>array[i].x-diam+1)&&(x<array[i].x+w-1)&&
          (y>array[i].y-diam+1)&&(y<array[i].y+h-1)&&
          (array[i].state==SharksLocation.ALIVE)
      )
      {
        array[i].state=SharksLocation.SHOOT; 
        
        switch (array[i].type) {
          case SharksLocation.DOLPHIN: 
            canvas.setScore(-1); break; 
          case SharksLocation.SHARK: 
            canvas.setScore(SharksLocation.SHARK_POINTS); break; 
        }
      }
    }
  }

  
  void tick() {
    for (int i=0; i<array.length; i++) {
      array[i].tick();

      if (array[i].ifOutOfBondaries() || array[i].killed) {
        
        // Only a shark that left the area scores here: type SHARK gives setScore(0), any other type DOLPHIN_POINTS.
        if (array[i].ifOutOfBondaries())
          if (array[i].type == SharksLocation.SHARK)
            canvas.setScore(0);
          else
            canvas.setScore(SharksLocation.DOLPHIN_POINTS); 

        array[i].init();
        
        
        // Runs after init and places the reset shark against its partner.
        if (i==0)
          array[i].randomize(array[1]);
        else
          array[i].randomize(array[0]);
      }

    }
  }

}// end SharksEngine
